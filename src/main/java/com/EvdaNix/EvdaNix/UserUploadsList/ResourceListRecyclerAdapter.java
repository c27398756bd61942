/*
 * Shows each entry of the resource list as a card inflated from fragment_hunter_upload_card.
 * Binding is delegated: for every position, ResourcablePresenter.getPresenter picks a presenter
 * from the entry. That presenter receives the whole list, the position and the fragment objects so
 * it can act on the row. The row count is read from the list on each call, so entries must be
 * added or removed together with the matching notify calls.
 */
package com.EvdaNix.EvdaNix.UserUploadsList;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.ResourceViewHolder;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;
import com.EvdaNix.EvdaNix.UserUploadsList.presenters.ResourcablePresenter;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;

import java.util.List;

public class ResourceListRecyclerAdapter extends RecyclerView.Adapter<ResourceViewHolder> {
    /**
     * Taken from the parent each time a holder is created, which happens before any bind, so it is
     * set by the time onBindViewHolder passes it on.
     */
    private Context context;
    private List<Resource> resourceList;
    private final UserInfoRequest userInfoRequest;
    private final FragmentManager fragmentManager;
    private final Fragment fragment;

    public ResourceListRecyclerAdapter(List<Resource> itemsList, UserInfoRequest userInfoRequest, FragmentManager fragmentManager, Fragment fragment) {
        resourceList = itemsList;
        this.userInfoRequest = userInfoRequest;
        this.fragmentManager = fragmentManager;
        this.fragment = fragment;
    }


    @Override
    public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_hunter_upload_card, parent, false);

        return new ResourceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ResourceViewHolder holder, final int position) {
        final Resource resource = resourceList.get(position);

        ResourcablePresenter presenter = ResourcablePresenter.getPresenter(resource, context, resourceList, userInfoRequest, fragmentManager, fragment, position);

        // An entry for which getPresenter returns null gets no binding for that row.
        if(presenter != null) {
            presenter.bindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return resourceList.size();
    }

}
