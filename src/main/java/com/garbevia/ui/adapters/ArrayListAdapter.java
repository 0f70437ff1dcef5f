/*
 * Shows the items of an ArrayList in a list or spinner and hands view creation and binding to a
 * ViewBinder. add, addAll and clearList change the list and then call notifyDataSetChanged so the
 * widget redraws. getView asks the binder for a new view only when no recycled view is passed in,
 * then binds the item at that position into it.
 */
package com.garbevia.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

import com.garbevia.ui.viewbinders.abstracts.ViewBinder;

import java.util.ArrayList;

public class ArrayListAdapter<T> extends BaseAdapter implements SpinnerAdapter {
    private ArrayList<T> arrayList;
    private Activity mContext;
    private ViewBinder<T> viewBinder;

    public ArrayListAdapter(Activity activity, ViewBinder<T> binder) {
        this(activity, new ArrayList<T>(),binder);
    }

    public ArrayListAdapter(Activity activity, ArrayList<T> entities, ViewBinder<T> binder) {
        mContext = activity;
        // The caller's list is stored by reference, not copied, so changes made through getList or
        // the caller's own reference change what this adapter shows.
        this.arrayList = entities;
        this.viewBinder = binder;
    }

    public void add(T item){
        this.arrayList.add(item);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<T> list) {
        this.arrayList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList(){
        this.arrayList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    public T getItemFromList(int i){
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return i;
    }

    public ArrayList<T> getList(){
        return arrayList;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {

        if(view == null) {
            view = viewBinder.createView(mContext);
        }
        viewBinder.bindView(arrayList.get(i),i,0,view,mContext);
        return view;
    }

    public void setArrayList(ArrayList<T> arrayList) {
        // Unlike add, addAll and clearList, this does not call notifyDataSetChanged, so the caller
        // must call it for the widget to redraw.
        this.arrayList = arrayList;
    }
}
