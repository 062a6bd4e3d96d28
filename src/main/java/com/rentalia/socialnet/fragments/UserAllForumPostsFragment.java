/*
 * Shows a user's forum posts in a vertical list with pull-to-refresh, inside a fragment whose host
 * activity must implement the interaction listener. onCreate copies the request settings ("url",
 * "paramKey", "id", "staticRequest") from the arguments into inherited fields. onCreateView
 * inflates the layout, wires the list and adapter through getViews, then starts the first load
 * with the "firstrequest" tag. The adapter and the loader share the inherited mDataForumModels
 * list, so whatever the loader puts in that list is what the adapter shows.
 */
package com.rentalia.socialnet.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.UserAllForumPostsAdapter;

import java.util.ArrayList;

public class UserAllForumPostsFragment extends HomeFragmentsParent{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    View returnView;

    public UserAllForumPostsFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with both strings stored in its arguments bundle, which the system
     * keeps when it re-creates the fragment.
     */
    public static UserAllForumPostsFragment newInstance(String param1, String param2) {
        UserAllForumPostsFragment fragment = new UserAllForumPostsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = getActivity();
        // Arguments are null when the fragment was created without setArguments; the request
        // fields then keep their inherited values.
        bundle = getArguments();
        extras = bundle;
        if (bundle != null) {
            url = bundle.getString("url");
            paramKey = bundle.getString("paramKey");
            id = bundle.getString("id");
            staticRequest = bundle.getBoolean("staticRequest");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        returnView = inflater.inflate(R.layout.fragment_user_all_forum_posts, container, false);
        getViews();
        getUserAllForumPosts("firstrequest");
        return returnView;
    }

    private void getViews(){
        ((MainActivity)mContext).showLoadingDialog(mContext);
        // A new list each time the view is created; the adapter is bound to this instance, so
        // replacing the field later would leave the adapter showing the old list.
        mDataForumModels = new ArrayList<>();
        mRecyclerView = returnView.findViewById(R.id.rvForumPosts);
        userAllForumPostsAdapter = new UserAllForumPostsAdapter(mContext, mDataForumModels,UserAllForumPostsFragment.this);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(userAllForumPostsAdapter);

        swipeRefreshLayout = returnView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the swipe spinner at once instead of keeping it until the reload ends,
                // then reloads with the "refresh" tag.
                swipeRefreshLayout.setRefreshing(false);
                getUserAllForumPosts("refresh");
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host fails at attach time with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed does nothing once detached and the activity is no longer
        // referenced.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
