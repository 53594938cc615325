/*
 * Base view for school detail pages. It turns adapter and widget clicks into presenter calls and
 * manages a bottom bar made of two alternatives. The first is commitLayout. The second is a button
 * layout inflated once from a ViewStub. setFollowEnabled and setShowBackButton each hide one
 * alternative when they show the other. setLoading finds the school or preschool info row and
 * updates its follow button. onClick sends commitLayout and askQuestionLayout taps to openWebsite
 * and sendIntentLayout taps to showCommentDialog.
 */
package com.zentania.android.school.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.component.detail.DetailView;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.recyclerview.advertise_pro.OnAdvertiseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class SchoolDetailView extends DetailView<SchoolDetailScreen, SchoolDetailAdapter2> implements SchoolDetailPageView {
    @BindView(R.id.viewStubButtonLayout)
    ViewStub viewStubButtonLayout;

    @BindView(R.id.commitLayout)
    protected View commitLayout;
    @BindView(R.id.createThread)
    protected EditText editText;
    @BindView(R.id.userAvatar)
    protected ImageView userAvatar;

    protected View buttonLayout;

    ViewGroup sendIntentLayout;
    ViewGroup askQuestionLayout;


    public SchoolDetailView(@Nullable ViewHost host, View contentView) {
        super(host, contentView);
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Binds this class's @BindView fields against view; setSubtitle still checks editText for
        // null before using it.
        ButterKnife.bind(this, view);
    }

    @CallSuper
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // mListener may be absent, in which case the title bar options are left as the superclass
        // set them.
        if(mListener != null){
            mListener.setShareEnabled(false);
            mListener.setTitleVisible(false);
            mListener.setOpenInBrowserEnabled(false);
            mListener.setExtraOptionsEnabled(false);
        }
    }


    @Override
    public void setupViews() {
        super.setupViews();
        mRefreshLayout.setBackgroundColor(host.getActivity().getResources().getColor(R.color.background_content));

    }

    @Override
    public void setItemPresenter(SchoolDetailAdapter2 adapter) {
        super.setItemPresenter(adapter);
        // Each listener checks presenter for null when the click happens, not when it is wired.
        // Header clicks refresh, advert clicks report their position, and menu clicks share.
        adapter.setHeaderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.refreshContent();
                }
            }
        });
        adapter.setListener(new OnAdvertiseClickListener() {
            @Override
            public void onItemClick(int position, Advertise advertise) {
                if (presenter != null) {
                    presenter.onPageChanged(position);
                }
            }
        });
        adapter.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onShareClick(v);
                }
            }
        });
        adapter.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.setHeaderView(v);
                }
            }
        });
        // Assigned as a field rather than through a setter. VHBaseSchoolDetail reads it in its
        // constructor, so holders created before this runs get no name listener.
        adapter.nameClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.isViewReady();
                }
            }
        };
        adapter.setCommentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onFollowClick(v);
                }
            }
        });
    }

    /**
     * Left empty, so a title passed in is not shown anywhere by this view.
     */
    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setSubtitle(String newSubtitle) {
        // The subtitle is shown as the hint of the comment input rather than as title text.
        if (editText != null) {
            editText.setHint(newSubtitle);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Applies only when the adapter is a SchoolDetailAdapter. It looks for the general info
        // row first and falls back to the preschool one; a negative position means neither row
        // exists.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof SchoolDetailAdapter) {
            SchoolDetailAdapter schoolAdapter = (SchoolDetailAdapter) adapter;
            int pos = schoolAdapter.findPositionByType(VHSchoolDetailInfo.viewType);
            if (pos < 0) {
                pos = schoolAdapter.findPositionByType(VHSDPreschoolInfo.viewType);
            }
            if (pos >= 0) {
                // findViewHolder can return null, for example when the row is off screen; the
                // instanceof check then skips the update.
                RecyclerView.ViewHolder vh = findViewHolder(pos);
                if (vh instanceof VHBaseSchoolDetail) {
                    VHBaseSchoolDetail schoolDetailVH = (VHBaseSchoolDetail) vh;
                    // The loading flag is passed as the followed state, so true shows the followed
                    // style on the button.
                    schoolDetailVH.setFollowState(loading);
                }
            }
        }
    }

    @Override
    public void setFollowEnabled(boolean visible) {
        // The first call with true inflates the stub and clears viewStubButtonLayout, so later
        // calls take the else branch. A false call before that inflation does nothing.
        if (visible && viewStubButtonLayout != null) {
            buttonLayout = viewStubButtonLayout.inflate();
            sendIntentLayout = (ViewGroup) buttonLayout.findViewById(R.id.sendIntentLayout);
            askQuestionLayout = (ViewGroup) buttonLayout.findViewById(R.id.askQuestionLayout);
            sendIntentLayout.setOnClickListener(this);
            askQuestionLayout.setOnClickListener(this);
            viewStubButtonLayout = null;
            commitLayout.setVisibility(View.GONE);
        } else if (buttonLayout != null) {
            buttonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                commitLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setShowBackButton(boolean visible) {
        // The click listener is attached only when showing, and showing this bar hides the
        // inflated button layout.
        commitLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            commitLayout.setOnClickListener(this);
        }
        if (buttonLayout != null && visible) {
            buttonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setImage(String url, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, userAvatar, options);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // commitLayout and askQuestionLayout share one case, so both open the website.
        switch (v.getId()) {
            case R.id.commitLayout:
            case R.id.askQuestionLayout: {
                presenter.openWebsite();
                break;
            }
            case R.id.sendIntentLayout: {
                presenter.showCommentDialog();
                break;
            }
            default: {
                break;
            }
        }
    }
}
