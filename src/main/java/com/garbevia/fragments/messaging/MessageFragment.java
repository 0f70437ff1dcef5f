/*
 * Shows the user's conversations as a searchable, pull-to-refresh list. The preference helper is
 * the shared store: getAllConversations writes each non-empty server answer into it, and
 * bindConversationList reads it back into the adapter, so the rows on screen come from the cache,
 * not straight from the reply. onActivityCreated wires the listeners before the first bind.
 * onResume registers the socket receiver and fetches, and onPause unregisters it, so broadcasts
 * trigger fetches only between those two calls. Tapping a row hands the conversation to the chat
 * screen through preferences.
 */
package com.garbevia.fragments.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.R;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.model.response.ConversationEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.adapters.MessageArrayListAdapter;
import com.garbevia.ui.viewbinders.MessageBinder;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;
import com.garbevia.ui.views.SwipeRefreshLayout;
import com.garbevia.ui.views.TitleBar;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the conversations cached in preferences and reloads them from the server whenever the
 * screen shows or a message arrives. The search box filters them by name, a row opens the chat
 * screen on that conversation, and the new-message button opens the contact list.
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener,
        OnRefreshListener {
  /**
   * Bound by ButterKnife.bind in onCreateView, so these views are null before that call;
   * setListeners and bindConversationList rely on it having run.
   */
  @BindView(R.id.messageListView)
  ListView messageListView;
  @BindView(R.id.txtEmpty)
  AnyTextView txtEmpty;
  @BindView(R.id.edtTxtSearch)
  AnyEditTextView edtTxtSearch;
  @BindView(R.id.swipeRefresh)
  SwipeRefreshLayout swipeRefresh;
  @BindView(R.id.btnNewMessage)
  CustomButton btnNewMessage;
  /**
   * Created in onCreate with an empty list, and again in bindConversationList if still null; it
   * holds the rows, and its filter applies the search text.
   */
  private MessageArrayListAdapter messageAdapter;
  /**
   * Kept across view recreations so that onCreateView returns the already inflated layout instead
   * of inflating another.
   */
  private View rootView;

  /**
   * A message received over the chat socket changes the last message and unread count of a
   * conversation, so the list is fetched again.
   */
  private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The receiver listens for the MESSAGE_FROM_SOCKET action, and only a type extra of
      // RECEIVE_MESSAGE, in any letter case, reloads; calling equalsIgnoreCase on the literal
      // means a missing extra is simply ignored.
      if ("RECEIVE_MESSAGE".equalsIgnoreCase(intent.getStringExtra("type"))) {
        getAllConversations();
      }
    }
  };

  /**
   * Takes no arguments; everything the screen shows comes from the preference helper.
   */
  public static MessageFragment newInstance() {
    return new MessageFragment();
  }

  /**
   * The list is rebuilt from the preference cache each time; a search in progress is applied
   * again to the new rows.
   */
  private void bindConversationList() {
    if (this.messageAdapter == null) {
      this.messageAdapter = new MessageArrayListAdapter(getMainActivity(), new ArrayList<ConversationEntity>(),
              new MessageBinder());
    }
    // Clearing before adding makes the rows match the cache exactly, with nothing left over from
    // an earlier bind.
    this.messageAdapter.clearList();
    this.messageListView.setAdapter(this.messageAdapter);
    this.messageAdapter.addAll(preferenceHelper.getAllConversations());
    this.messageAdapter.notifyDataSetChanged();
    // For example, with " ali " in the box the filter runs on "ali", so only matching rows stay
    // visible after the reload.
    if (edtTxtSearch.getText().toString().trim().length() > 0) {
      messageAdapter.getFilter().filter(edtTxtSearch.getText().toString().trim());
    }
  }

  /**
   * A null or empty answer keeps the cached conversations, as MainActivity does; only the spinner
   * stops.
   */
  private void getAllConversations() {
    // Returns before the spinner starts, so with no stored user no request is made and no spinner
    // is left running.
    if (this.preferenceHelper == null || this.preferenceHelper.getUser() == null) {
      return;
    }
    // Every callback below that finds the fragment still attached turns the spinner off again.
    swipeRefresh.setRefreshing(true);
    // The stored access token is used to build an authorised service instance for this request.
    WebServiceFactory.getAuthInstance(this.preferenceHelper.getAccessToken())
            .getAllConversations(new CallbackRetrofit<ArrayList<ConversationEntity>>() {
      @Override
      public void on200(ArrayList<ConversationEntity> result, Response response) {
        // The reply can arrive after the fragment is detached; nothing is touched then.
        if (!isAdded()) {
          return;
        }
        swipeRefresh.setRefreshing(false);
        if (result != null && !result.isEmpty()) {
          // The cache must be written before binding, because bindConversationList reads the rows
          // from preferences, not from result.
          preferenceHelper.putAllConversations(result);
          bindConversationList();
        }
      }

      // A 204 is handled exactly like a 200.
      @Override
      public void on204(ArrayList<ConversationEntity> result, Response response) {
        if (!isAdded()) {
          return;
        }
        swipeRefresh.setRefreshing(false);
        if (result != null && !result.isEmpty()) {
          preferenceHelper.putAllConversations(result);
          bindConversationList();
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
        // Only a 401 does more than stop the spinner: the activity ends the session, then the user
        // is told it expired.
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

      // Network and other failures also just stop the spinner; the cached rows stay on screen.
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
   * Stores the conversation and its name in the current language for ChatActivity, which reads
   * both when it starts.
   */
  private void openConversation(ConversationEntity entity) {
    preferenceHelper.putMessageEntity(entity);
    if (preferenceHelper.isArabic()) {
      preferenceHelper.putChatName(entity.getNameAr());
    } else {
      preferenceHelper.putChatName(entity.getName());
    }
    // Must follow both puts, otherwise the chat screen could start with the previously stored
    // conversation and name.
    getMainActivity().openChatActivity();
  }

  private void setListeners() {
    btnNewMessage.setOnClickListener(this);
    swipeRefresh.setOnRefreshListener(this);
    swipeRefresh.setListView(messageListView);
    swipeRefresh.setColorSchemeResources(R.color.app_pink);
    // txtEmpty is shown by the list view whenever the adapter reports no rows.
    messageListView.setEmptyView(txtEmpty);
    messageListView.setAdapter(messageAdapter);
    messageListView.setOnItemClickListener((parent, view, position, id) ->
            openConversation(messageAdapter.getItemFromList(position)));
    edtTxtSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
      // Done or Search only hides the keyboard, since filtering already happened as the text
      // changed; returning true consumes those actions, and any other falls through to default
      // handling.
      if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
        UIHelper.hideSoftKeyboard(getMainActivity(), edtTxtSearch);
        return true;
      }
      return false;
    });
    // The search box drives the adapter's filter on every keystroke, as in the contact list.
    edtTxtSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (edtTxtSearch.getText().toString().trim().length() > 0) {
          messageAdapter.getFilter().filter(edtTxtSearch.getText().toString().trim());
        } else {
          // An empty or all-blank box restores the full list through refreshList instead of
          // filtering on an empty string.
          messageAdapter.refreshList();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  @Override
  public void setTitleBar(TitleBar titleBar) {
    super.setTitleBar(titleBar);
    // Clears whatever the previous screen left in the title bar before this screen adds its
    // heading and buttons.
    titleBar.hideButtons();
    titleBar.setHeading(getMainActivity().getResources().getString(R.string.messages_title));
    titleBar.showLeftButton(R.drawable.ic_btn_back, view -> getMainActivity().onBackPressed());
    titleBar.showNotificationCount(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opening events is refused with a wait message while a title-bar load or a conversation
        // refresh is running.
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
    // Built here, before any view exists, so setListeners can attach it in onActivityCreated.
    this.messageAdapter = new MessageArrayListAdapter(getMainActivity(), new ArrayList<ConversationEntity>(),
            new MessageBinder());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // On a reused root, the view is first taken out of the container so it can be returned again
    // without already having a parent.
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.fragment_message, container, false);
    } else {
      container.removeView(this.rootView);
    }
    // Binding runs on every call, also for a reused root, so the fields point at that root's
    // views.
    ButterKnife.bind(this, this.rootView);
    return this.rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Listeners, the empty view and the adapter are attached before the first bind, so the cached
    // rows land in a fully wired list.
    setListeners();
    // The cached conversations show at once; onResume fetches fresh ones.
    bindConversationList();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // Opens the contact list on top with an animation; clicks on any other view do nothing.
      case R.id.btnNewMessage:
        getMainActivity().addFragmentWithAnimation(ContactListFragment.newInstance(),
                ContactListFragment.class.getSimpleName());
        break;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pairs with the registration in onResume, so socket messages cause no server calls while the
    // screen is paused.
    LocalBroadcastManager.getInstance(getMainActivity()).unregisterReceiver(newMessageReceiver);
  }

  @Override
  public void onRefresh() {
    // Pull to refresh reuses the same fetch, which sets the spinner state itself.
    getAllConversations();
  }

  /**
   * Also runs on the way back from the chat screen, whose reading changes the unread counts.
   */
  @Override
  public void onResume() {
    super.onResume();
    LocalBroadcastManager.getInstance(getMainActivity()).registerReceiver(newMessageReceiver, new IntentFilter("MESSAGE_FROM_SOCKET"));
    getAllConversations();
  }
}
