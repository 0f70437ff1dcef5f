/*
 * Shows the user's contacts in a searchable, pull-to-refresh list and opens a chat when one is
 * tapped. Once the activity is created, listeners are set, the spinner is shown and a fetch starts
 * one second later. A non-empty result is saved to preferenceHelper, and the list is then rebuilt
 * from that saved copy rather than from the response itself. Tapping a row asks the server to open
 * a conversation, saves it and opens the chat screen. Every server callback returns early once the
 * fragment is no longer added.
 */
package com.garbevia.fragments.messaging;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.R;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.model.response.ContactEntity;
import com.garbevia.model.response.ContactWrapper;
import com.garbevia.model.response.ConversationEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.adapters.ContactsAdapter;
import com.garbevia.ui.viewbinders.ContactBinder;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.SwipeRefreshLayout;
import com.garbevia.ui.views.TitleBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactListFragment extends BaseFragment implements View.OnClickListener,
        OnRefreshListener {
  @BindView(R.id.contactListView)
  ListView contactListView;
  @BindView(R.id.txtEmpty)
  AnyTextView txtEmpty;
  @BindView(R.id.edtTxtSearch)
  AnyEditTextView edtTxtSearch;
  @BindView(R.id.swipeRefresh)
  SwipeRefreshLayout swipeRefresh;
  /**
   * Created in onCreate and reused for the fragment's whole life; the search watcher, the row
   * click handler and bindContactList all work on this one instance.
   */
  private ContactsAdapter contactsAdapter;
  /**
   * Inflated once and kept, so a later onCreateView returns the same view instead of inflating
   * again.
   */
  private View rootView;

  public static ContactListFragment newInstance() {
    return new ContactListFragment();
  }

  /**
   * Refills the adapter from the contacts stored in preferenceHelper: it clears the list,
   * reattaches the adapter and adds every stored contact. It also replaces the row click handler
   * and stops the spinner, so calling it ends a refresh.
   */
  private void bindContactList() {
    if (this.contactsAdapter == null) {
      this.contactsAdapter = new ContactsAdapter(getMainActivity(), new ArrayList<ContactEntity>(),
              new ContactBinder());
    }
    this.contactsAdapter.clearList();
    this.contactListView.setAdapter(this.contactsAdapter);
    this.contactsAdapter.addAll(preferenceHelper.getAllContacts());
    this.contactsAdapter.notifyDataSetChanged();
    contactListView.setOnItemClickListener((parent, view, position, id) -> {
      ContactEntity entity = contactsAdapter.getItemFromList(position);
      createConversation(entity);
    });
    swipeRefresh.setRefreshing(false);
  }


  /**
   * Opens a conversation with the contact's system id, passing an empty string as the second
   * argument. Each callback that runs while the fragment is still added hides the loading
   * indicator shown here.
   */
  private void createConversation(ContactEntity entity){
    showLoading();
    WebServiceFactory.getAuthInstance(this.preferenceHelper
            .getAccessToken()).openConversation(entity.getSystemId(), ""
            , new CallbackRetrofit<ConversationEntity>() {
      @Override
      public void on200(ConversationEntity result, Response response) {
        // Callbacks can arrive after the user has left. Without this check, getMainActivity and
        // getResources would be used on a detached fragment.
        if (!isAdded()) {
          return;
        }
        hideLoading();
        if(result != null){
          preferenceHelper.putMessageEntity(result);
          // The chat name is taken from the Arabic or the default contact name, following the
          // language setting.
          if(preferenceHelper.isArabic()){
            preferenceHelper.putChatName(entity.getNameAr());
          }else{
            preferenceHelper.putChatName(entity.getName());
          }
          // The chat opens before the stored list is updated. The new conversation is added to a
          // copy of the stored list, and the whole list is then written back.
          getMainActivity().openChatActivity();
          ArrayList<ConversationEntity> conversationList =new ArrayList<>();
          conversationList.addAll(preferenceHelper.getAllConversations());
          conversationList.add(result);
          preferenceHelper.putAllConversations(conversationList);
        }
      }

      // Handled exactly like on200, so a 204 that still carries a body opens the chat.
      @Override
      public void on204(ConversationEntity result, Response response) {
        if (!isAdded()) {
          return;
        }
        hideLoading();
        if(result != null){
          preferenceHelper.putMessageEntity(result);
          if(preferenceHelper.isArabic()){
            preferenceHelper.putChatName(entity.getNameAr());
          }else{
            preferenceHelper.putChatName(entity.getName());
          }
          getMainActivity().openChatActivity();
          ArrayList<ConversationEntity> conversationList =new ArrayList<>();
          conversationList.addAll(preferenceHelper.getAllConversations());
          conversationList.add(result);
          preferenceHelper.putAllConversations(conversationList);
        }
      }

      // Bad request and forbidden only hide the loading indicator; the user sees no message.
      @Override
      public void on400(RetrofitError error) {
        if (!isAdded()) {
          return;
        }
        hideLoading();

      }

      @Override
      public void on401(RetrofitError error) {
        if (!isAdded()) {
          return;
        }
        hideLoading();
        getMainActivity().revokeUserSession();
        displayResponse(getResources().getString(R.string.session_expired));
      }

      @Override
      public void on403(RetrofitError error) {
        if (!isAdded()) {
          return;
        }
        hideLoading();
      }

      // Not found and transport failures are both reported through serverNotFound.
      @Override
      public void on404(RetrofitError error) {
        if (!isAdded()) {
          return;
        }
        hideLoading();
        serverNotFound();
      }

      @Override
      public void onFailure(RetrofitError error) {
        if (!isAdded()) {
          return;
        }
        hideLoading();
        serverNotFound();
      }
    });
  }

  /**
   * Does nothing when preferenceHelper or the logged-in user is missing, so no request is sent
   * before login.
   */
  private void getAllContact() {
    if(this.preferenceHelper == null){
      return;
    }
    if(this.preferenceHelper.getUser() == null){
      return;
    }
    WebServiceFactory.getAuthInstance(this.preferenceHelper
            .getAccessToken()).getAllContact("1", "1000", new CallbackRetrofit<ContactWrapper>() {
      @Override
      public void on200(ContactWrapper result, Response response) {
        if (!isAdded()) {
          return;
        }
        // A null or empty response keeps the contacts stored earlier and only stops the spinner,
        // so an empty server list never clears what is shown.
        if(result == null || result.getContent().isEmpty()){
          // No data found
          swipeRefresh.setRefreshing(false);
        }else{
          // The contacts must be stored first, because bindContactList reads them back from
          // preferenceHelper.
          preferenceHelper.putAllContacts(result.getContent());
          bindContactList();
        }
      }

      @Override
      public void on204(ContactWrapper result, Response response) {
        if (!isAdded()) {
          return;
        }
        if(result == null || result.getContent().isEmpty()){
          // No data found
          swipeRefresh.setRefreshing(false);
        }else{
          preferenceHelper.putAllContacts(result.getContent());
          bindContactList();
        }
      }

      @Override
      public void on400(RetrofitError error) {
        if (!isAdded()) {
          return;
        }
        swipeRefresh.setRefreshing(false);
      }

      @Override
      public void on401(RetrofitError error) {
        if (!isAdded()) {
          return;
        }
        swipeRefresh.setRefreshing(false);
        getMainActivity().revokeUserSession();
        displayResponse(getResources().getString(R.string.session_expired));
      }

      @Override
      public void on403(RetrofitError error) {
        if (!isAdded()) {
          return;
        }
        swipeRefresh.setRefreshing(false);
      }

      @Override
      public void on404(RetrofitError error) {
        if (!isAdded()) {
          return;
        }
        swipeRefresh.setRefreshing(false);
      }

      @Override
      public void onFailure(RetrofitError error) {
        if (!isAdded()) {
          return;
        }
        swipeRefresh.setRefreshing(false);
      }
    });
  }

  /**
   * Needs the bound views and contactsAdapter, so it runs from onActivityCreated, after onCreate
   * and onCreateView.
   */
  private void setListeners() {
    addEmptyStringValidator(edtTxtSearch);
    swipeRefresh.setOnRefreshListener(this);
    swipeRefresh.setListView(contactListView);
    swipeRefresh.setColorSchemeResources(R.color.app_pink);
    contactListView.setEmptyView(txtEmpty);
    edtTxtSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
      // Done hides the keyboard and consumes the action. Any other action returns false, so
      // default handling still runs.
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        UIHelper.hideSoftKeyboard(getMainActivity(), edtTxtSearch);
        return true;
      }
      return false;
    });
    edtTxtSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters on the trimmed text after every change. For example, "  ab " filters by "ab",
        // while text that trims to empty, such as three spaces, restores the full list through
        // refreshList.
        if (edtTxtSearch.getText().toString().trim().length() > 0) {
          contactsAdapter.getFilter().filter(edtTxtSearch.getText().toString().trim());
        } else {
          contactsAdapter.refreshList();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  private void setUI() {
    getAllContact();
  }

  @Override
  public void setTitleBar(TitleBar titleBar) {
    super.setTitleBar(titleBar);
    titleBar.hideButtons();
    titleBar.setHeading(getMainActivity().getResources().getString(R.string.new_message));
    titleBar.showLeftButton(R.drawable.ic_btn_back, view -> getMainActivity().onBackPressed());
    // While the title bar progress or a list refresh is running, opening events is refused with a
    // toast.
    titleBar.showNotificationCount(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (titleBar.isProgressBarShowing()
                || swipeRefresh.isRefreshing()) {
          UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
          return;
        }
        getMainActivity().openEvents();
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    this.contactsAdapter = new ContactsAdapter(getMainActivity(), new ArrayList<ContactEntity>(),
            new ContactBinder());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // A kept view is detached from container before it is returned, because a view that still has
    // a parent cannot be added again. The bind below runs on both paths, so the fields always
    // point at the kept view.
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.fragment_contact_list, container, false);
    } else {
      container.removeView(this.rootView);
    }
    ButterKnife.bind(this, this.rootView);
    return this.rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setListeners();
    // The spinner shows at once, and the first fetch starts one second later through a Handler on
    // this thread. The callbacks check isAdded in case the fragment has left by then.
    swipeRefresh.setRefreshing(true);
    new Handler().postDelayed(() -> setUI(), 1000);
  }

  @Override
  public void onClick(View view) {

  }

  @Override
  public void onRefresh() {
    this.swipeRefresh.setRefreshing(true);
    getAllContact();
  }
}
