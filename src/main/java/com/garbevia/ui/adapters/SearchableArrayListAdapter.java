package com.garbevia.ui.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SpinnerAdapter;

import com.garbevia.ui.viewbinders.abstracts.ViewBinder;

import java.util.ArrayList;

/**
 * Filterable list adapter whose subclasses decide matches in doFilter. arrayList is what is shown;
 * originalList is what filtering searches.
 */
public abstract class SearchableArrayListAdapter<T> extends BaseAdapter implements SpinnerAdapter, Filterable {
    public ArrayList<T> arrayList;
    public ArrayList<T> originalList;
    private Activity mContext;
    private ViewBinder<T> viewBinder;
    private final Filter mFilter;
    private ArrayList<T> mFilterListCopy;
    private CharSequence lastConstraint = null;

    public SearchableArrayListAdapter(Activity activity, ViewBinder<T> binder) {
        this(activity, new ArrayList<T>(),binder);
    }

    public SearchableArrayListAdapter(Activity activity, ArrayList<T> entities, ViewBinder<T> binder) {
        mContext = activity;
        this.arrayList = entities;
        // Both fields start as the same list instance. So add and addAll also change originalList
        // until a filter result replaces arrayList; clearList makes them one list again.
        this.originalList = entities;
        this.viewBinder = binder;
        mFilter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null or empty constraint returns null, which publishResults turns into the
                // full original list.
                if (constraint == null || constraint.length() == 0) return null;

                ArrayList<T> tempList=new ArrayList<T>();
                //constraint is the text to filter the original list against
                FilterResults filterResults = new FilterResults();
                // Copied under the lock add, addAll and clearList take, as they run on the UI thread.
                ArrayList<T> source;
                synchronized (SearchableArrayListAdapter.this) {
                    source = new ArrayList<T>(getOriginalList());
                }

                for(T entity : source){
                    if(doFilter(entity, constraint)){
                        tempList.add(entity);
                    }
                }

                filterResults.values = tempList;
                filterResults.count = tempList.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mFilterListCopy = results == null ? null : (ArrayList<T>) results.values;
                // A result for the same constraint as the previous call is ignored and leaves the
                // shown list as it is.
                boolean isLastConstraintChanged = !TextUtils.equals(constraint, lastConstraint);

                lastConstraint = constraint;
                if(!isLastConstraintChanged) return;

                setArrayList(mFilterListCopy == null ? getOriginalList() : mFilterListCopy.isEmpty() ? new ArrayList<T>() : mFilterListCopy);
                notifyDataSetChanged();
            }
        };
    }

    public synchronized void add(T item){
        this.arrayList.add(item);
        notifyDataSetChanged();
    }

    public synchronized void addAll(ArrayList<T> list) {
        this.arrayList.addAll(list);
        notifyDataSetChanged();
    }

    // Empties and shows the original list, so a reload is what the next filter, even of the same
    // query, searches.
    public synchronized void clearList(){
        lastConstraint = null;
        this.arrayList = this.originalList;
        this.arrayList.clear();
        notifyDataSetChanged();
    }

    public abstract boolean doFilter(T object, CharSequence constraint);

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public ArrayList<T> getFilterListCopy() {
        return mFilterListCopy;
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
        return i;
    }

    public ArrayList<T> getList(){
        return arrayList;
    }

    public T getListItem(int position) {
        return arrayList.get(position);
    }

    public ArrayList<T> getOriginalList() {
        return originalList;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {
        if(view == null) {
            view = viewBinder.createView(mContext);
        }
        viewBinder.bindView(arrayList.get(i),i,0,view,mContext);
        return view;
    }

    /**
     * Shows the full unfiltered list again. lastConstraint is reset, so repeating the previous
     * query right after this filters again.
     */
    public void refreshList() {
        lastConstraint = null;
        arrayList = getOriginalList();
        notifyDataSetChanged();
    }

    public void setArrayList(ArrayList<T> arrayList) {
        this.arrayList = arrayList;
    }
}
