/*
 * Shows a full-screen dialog that lists the comments of one item, loads them page by page and
 * posts new ones. newInstance stores the server id, feed position and type as arguments, and
 * onCreate reads them into fields before onCreateView builds the adapter and paging receiver on
 * one shared comments list. A successful post resets the list and broadcasts the newest comment
 * with its feed position. While the fragment is resumed, a receiver applies LikeButton broadcasts
 * to the cached comments so rebound rows show current likes.
 */
package com.EvdaNix.EvdaNix.CommentsScreen;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.Trophy;
import com.EvdaNix.EvdaNix.retrofit.interfaces.TrophyAction;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.EvdaNix.EvdaNix.widgets.listeners.SwipeRefreshWidget;
import com.EvdaNix.EvdaNix.widgets.listview.InfiniteRecycleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedString;

public class FragmentDialogCommentsView extends DialogFragment
{

    /**
     * Bundle key for the item type, used both to load comments and as the type sent with a new
     * post.
     */
    private static final String COMMENT_TYPE = "comment_type";
    /**
     * Created once in onCreate and shared with the adapter, the paging receiver and the like
     * receiver, which all read or change this same list.
     */
    private List<Comment> comments;
    private FragmentActivity context;
    private TrophyAction trophyAction;

    /**
     * Id and type of the item whose comments are shown, both read from the arguments newInstance
     * writes.
     */
    private int commentableId;
    private String commentableType;
    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A light theme with no title bar that fills the screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        // Runs before onCreateView, which builds the adapter and receiver from these fields.
        initFieldMembers();
    }

    private void initFieldMembers()
    {
        // The activity is kept as the context for the REST adapter, broadcasts and toasts.
        context = getActivity();
        gson = new Gson();
        commentableId = getArguments().getInt(Trophy.comments_fragment_server_id_key);
        commentableType = getArguments().getString(COMMENT_TYPE);
        // A Retrofit proxy for the comment, post and like calls, built from the app's shared REST
        // adapter.
        trophyAction = EvdaNixRestAdapter.getInstance(context).getAdapter().create(TrophyAction.class);
        comments = new ArrayList<Comment>();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registered only while resumed, so like broadcasts sent while paused are not applied to
        // the cached list.
        getActivity().registerReceiver(likeEvent , likeFilter);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume so the receiver does not stay registered after
        // the fragment pauses.
        Utils.unregisterReceiverIfPossible(getActivity(),likeEvent);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Sets the window's enter and exit animation style before the dialog is returned.
        wlp.windowAnimations = R.style.DialogAnimation ;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_trophy_comments, container, true);

        // Cast to the generic infinite list type; its init below ties the paging receiver, adapter
        // and swipe layout together.
        final InfiniteRecycleView<Comment,CommentsAdapter.CommentsViewHolder> commentsInfiniteListView = (InfiniteRecycleView<Comment, CommentsAdapter.CommentsViewHolder>)view.findViewById(R.id.list);
        Button postCommentButton = (Button)view.findViewById(R.id.post_new_comment_button);
        final EditText editText =(EditText)view.findViewById(R.id.new_comment_text);

        SwipeRefreshWidget swipeRefreshLayout = (SwipeRefreshWidget) view.findViewById(R.id.swipeRefreshLayout);
        // The adapter and receiver share the comments list, so batches the receiver appends show
        // up in the adapter.
        CommentsAdapter commentsAdapter = new CommentsAdapter(comments , trophyAction);

        CommentsRecyclerViewReceiver commentsRecyclerViewReceiver =
                new CommentsRecyclerViewReceiver(commentsAdapter,
                        comments,
                        trophyAction,
                        commentableType,
                        commentableId );

        commentsInfiniteListView.init(commentsRecyclerViewReceiver , commentsAdapter ,swipeRefreshLayout);
        // The swipe layout gets the list in turn, so each refers to the other.
        swipeRefreshLayout.setInfiniteList(commentsInfiniteListView);
        postCommentButton.setOnClickListener(null);
        postCommentButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // -1 marks a missing argument: nothing is posted without the id, and a position of
                // -1 (a details screen) reports the comment for no feed row.
                final int serverId  = getArguments().getInt(Trophy.comments_fragment_server_id_key , -1);
                final int position  = getArguments().getInt(Trophy.comments_fragment_position_key , -1);
                final String votableType = getArguments().getString(COMMENT_TYPE);
                if(serverId != -1)
                {
                    // The field's text is sent as a TypedString body, including an empty string if
                    // nothing was typed.
                    trophyAction.postComment(votableType ,
                                             serverId ,
                                            new TypedString(editText.getText().toString()) ,
                                            new Callback<List<Comment>>()
                                            {
                                                @Override
                                                public void success(List<Comment> comments, Response response)
                                                {
                                                    // The intent is built from comments.get(0), the
                                                    // first item of the server's reply.
                                                    Intent newCommentIntent = getCommentIntent(position, comments);
                                                    // Resets the infinite list, whose receiver clears
                                                    // the shared comments list and notifies the adapter.
                                                    commentsInfiniteListView.reset();
                                                    // The broadcast carries the feed position and the
                                                    // new comment as JSON; a position of -1 is sent
                                                    // unchanged.
                                                    context.sendBroadcast(newCommentIntent);
                                                }

                                                @Override
                                                public void failure(RetrofitError error)
                                                {
                                                    // The server's error body is shown as a centered
                                                    // toast.
                                                    Utils.centeredToast(context,Utils.fromResponseBodyToString(error));
                                                }
                                            }
                                            );
                    // These steps run as soon as the request is queued, not after it succeeds, so
                    // the field is cleared even if the post later fails.
                    hideKeyboardFocusListView(editText.getWindowToken());
                    editText.clearFocus();
                    editText.setText("");
                }

            }
        });

        return view;
    }

    /**
     * Only the first comment of the reply is sent, as JSON under last_comment; an empty reply list
     * makes get(0) throw.
     */
    private Intent getCommentIntent(int position, List<Comment> comments) {
        Intent commentIntent = new Intent(Comment.event_action_key);
        Comment lastComment = comments.get(0);
        String lastCommentJson = gson.toJson(lastComment);
        commentIntent.putExtra(Comment.event_position_key, position);
        commentIntent.putExtra("last_comment",lastCommentJson);
        return commentIntent;
    }

    private void hideKeyboardFocusListView(IBinder windowToken) {
        hideKeyboard(windowToken);
        focusListView();
    }

    private void hideKeyboard(IBinder windowToken)
    {
        closeKeyboard(context, windowToken);
    }

    private void focusListView()
    {

    }
    /**
     * Static, so it needs only a context and a window token; the 0 flag passes no hide options.
     */
    public static void closeKeyboard(Context c, IBinder windowToken)
    {
        final InputMethodManager mgr = (InputMethodManager) c
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }


    /**
     * Arguments reach the fragment only through this factory; onCreate and the post handler read
     * these three keys, so a fragment made with plain new has none of them.
     */
    public static FragmentDialogCommentsView newInstance(int server_id,int position ,String type)
    {
        FragmentDialogCommentsView fragmentDialogCommentsView = new FragmentDialogCommentsView();
        Bundle args = new Bundle();
        args.putInt(Trophy.comments_fragment_position_key , position);
        args.putInt(Trophy.comments_fragment_server_id_key, server_id);
        args.putString(COMMENT_TYPE, type);
        fragmentDialogCommentsView.setArguments(args);
        return fragmentDialogCommentsView;
    }


    /**
     * Matches the action LikeButton puts on its success broadcast.
     */
    private IntentFilter likeFilter = new IntentFilter(LikeButton.LIKE_EVENT_ID);
    // Keeps the cached comment in sync with like/unlike results so rebinding shows the current state
    private BroadcastReceiver likeEvent = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The -1 defaults make a missing position or id fail the check below.
            int position = intent.getIntExtra(LikeButton.LIKEABLE_POSITION,-1);
            long comment_like_id = intent.getLongExtra(LikeButton.LIKEABLE_ID , -1L );
            boolean liked_by_you = intent.getBooleanExtra(LikeButton.IS_LIKED_KEY , false);
            int likes = intent.getIntExtra(LikeButton.TOTAL_LIKES_KEY , -1);

            // Both the range and the id must match, so a broadcast from a row in another list, or
            // a position after a reset, changes nothing; position 3 in a list of 2 comments is
            // ignored.
            if(position >= 0 && position < comments.size() && comments.get(position).getId() == comment_like_id)
            {
                comments.get(position).setLikedByYou(liked_by_you);
                comments.get(position).setNumberOfLikes(likes);
            }
        }
    };
}
