/*
 * Presents the exam introduction text with a title bar and a jump button, backed by an
 * ExamIntroPresenter. onPayClick binds the views and configures the title bar, then the
 * constructor creates the presenter and attaches listeners. The jump button opens the exam data
 * list with the presenter's exam id as its type and closes this screen.
 */
package com.zentania.android.examdata;

import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.ViewHost;

public class ExamIntroduceView extends BaseView<ExamIntroPresenterContract> implements ExamIntroView {

    TitleBarView titleBar;

    @BindView(R.id.examIntroduce)                       TextView examIntroduce;
    @BindView(R.id.jumpButton)                          TextView jumpButton;

    public ExamIntroduceView(@NonNull ViewHost host, View view) {
        super(host, view);
        presenter = new ExamIntroPresenter(host, this);
        setupListeners();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        ButterKnife.bind(this, view);
        titleBar = new TitleBarMVPView(host, view);
        titleBar.setLeftButton(R.drawable.ic_arrow_left_blue, "试题介绍");
        titleBar.setActionsVisible(false);
        // Lets the intro TextView scroll its own text when the text is longer than the view.
        examIntroduce.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void setupListeners() {
        // titleBar and jumpButton must already be set by onPayClick, since neither is null-checked
        // here.
        titleBar.setListener(new EmptyTitleBarListener() {
            @Override
            public void onBackClick() {
                host.getActivity().finish();
            }
        });

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is launched before finish, so this screen leaves the back stack and
                // pressing back from the list skips the intro.
                new ExamDataListActivity.ListIntentBuilder(host.getActivity(), presenter.getExamId()).launch();
                host.getActivity().finish();
            }
        });
    }

    @Override
    public void showProgress(boolean isShow) {
        jumpButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showIntro(String introduce) {
        examIntroduce.setText(introduce);
    }
}
