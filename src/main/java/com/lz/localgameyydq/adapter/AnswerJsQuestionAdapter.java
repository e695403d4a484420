/*
 * Attaches click handling to the option views built by AnswerJsShowAdapter and judges the tapped
 * option against the correct answer text. The canGameClick flag gates input: the caller sets it
 * true to open a round, and the first accepted tap sets it false again, so each round takes one
 * answer. A tap writes the option's characters into the question grids. A wrong answer is marked,
 * the correct option is highlighted 200 ms later, the grids shake and onGameFailed is reported. A
 * right answer is marked, the grids zoom in one after another and onGameSuccess is reported. The
 * current option list is kept so onAnswerQuestionTimeOut can reveal the right option; clearLevel
 * and release drop that list, and release also cancels any pending delayed animations.
 */
package com.lz.localgameyydq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.interfac.IOplayGameStatus;
import com.lz.localgameyydq.utils.LitteGameUtils.SoundPoolUtil;

import java.util.List;

public class AnswerJsQuestionAdapter {

    /**
     * Starts false, so no tap is accepted until setCanGameClick(true) is called.
     */
    private boolean canGameClick = false;
    /**
     * Bound to the main looper so delayed runnables change views on the UI thread.
     */
    private Handler mHandler;
    /**
     * Holds the options of the level last set up; onAnswerQuestionTimeOut searches it for the
     * right answer.
     */
    private List<AnswerJsShowAdapter.AnswerGrids> mListCurrentAnswer;

    public boolean isCanGameClick() {
        return canGameClick;
    }

    public void setCanGameClick(boolean canGameClick) {
        this.canGameClick = canGameClick;
    }

    public AnswerJsQuestionAdapter() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * If either list is null or answerText is empty, the method returns without attaching
     * listeners or storing the list. Calling it again on the same views replaces their listeners
     * with ones bound to the new answer.
     */
    public void setAnswerQuestionLevel(Context mContext,
                                       List<QuestionShowAdapter.QuestionGrid> questionGridList,
                                       List<AnswerJsShowAdapter.AnswerGrids> listAnswers,
                                       String answerText,
                                       IOplayGameStatus iOplayGameStatus) {
        if (questionGridList == null || listAnswers == null || TextUtils.isEmpty(answerText)) {
            return;
        }
        mListCurrentAnswer = listAnswers;
        // Null entries are skipped; every other entry must hold a view that contains the answer,
        // description and icon ids looked up below.
        for(final AnswerJsShowAdapter.AnswerGrids answerGrids:listAnswers){
            if(answerGrids==null){
                continue;
            }
            View viewAnswerShow = answerGrids.getViewGrid();
            final FrameLayout flAnswer = viewAnswerShow.findViewById(R.id.fl_answer);
            final TextView tvAnswerShow = viewAnswerShow.findViewById(R.id.tv_answer);//答案显示文本
            final TextView tvAnswerDes = viewAnswerShow.findViewById(R.id.tv_asnwer_des);//答案说明文本
            final ImageView ivRight = viewAnswerShow.findViewById(R.id.iv_right);
            final ImageView ivWrong = viewAnswerShow.findViewById(R.id.iv_wrong);
            flAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canGameClick) { //禁止点击
                        return;
                    }
                    // The flag is cleared before any other work, so a second tap during the
                    // animations is ignored.
                    canGameClick = false;
                    if (iOplayGameStatus != null) {//开始游戏有点击操作
                        iOplayGameStatus.onGridClick();
                    }
                    // The text shown on the tapped option is the candidate answer, both for
                    // filling the grids and for the check.
                    String answerShow = tvAnswerShow.getText().toString();//答案显示
                    char[] chars = answerShow.toCharArray();
                    //答案显示到题目格子上
                    for (int i = 0; i < chars.length; i++) {
                        if (i < questionGridList.size()) {
                            QuestionShowAdapter.QuestionGrid questionGrid = questionGridList.get(i);
                            View viewGrid = questionGrid.getView();
                            final TextView tvGridContext = viewGrid.findViewById(R.id.tv_grid);
                            tvGridContext.setText("" + chars[i]);
                        }
                    }
                    //答案校验
                    if (!answerText.equals(answerShow)) {//答案不正确处理
                        ivWrong.setVisibility(View.VISIBLE);
                        // The background is assumed to be a GradientDrawable and is recoloured in
                        // place to dark grey.
                        GradientDrawable drawable = (GradientDrawable) flAnswer.getBackground();
                        drawable.setColor(Color.parseColor("#4a4a4a"));
                        flAnswer.setBackground(drawable);
                        //显示正确答案
                        View viewAnswer = null;
                        // Finds the first option whose text equals the correct answer; if none
                        // matches, no option is highlighted but the shake, sound and failure
                        // callback still run.
                        for (AnswerJsShowAdapter.AnswerGrids answerGrids : listAnswers) {
                            View viewGrid = answerGrids.getViewGrid();
                            TextView tvAnswerShow = viewGrid.findViewById(R.id.tv_answer);
                            String strAnswerShow = tvAnswerShow.getText().toString();
                            if (answerText.equals(strAnswerShow)) {//答案校验
                                viewAnswer = viewGrid;
                                break;
                            }
                        }
                        if(viewAnswer!=null){
                            final TextView tvAnswerDes = viewAnswer.findViewById(R.id.tv_asnwer_des);//答案说明文本
                            final FrameLayout flAnswer = viewAnswer.findViewById(R.id.fl_answer);
                            // The 200 ms delay makes the correct option turn green after the wrong
                            // mark has appeared.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //正确答案框变为绿色,显示描述文字
                                    GradientDrawable drawable = (GradientDrawable) flAnswer.getBackground();
                                    drawable.setColor(Color.parseColor("#258667"));
                                    flAnswer.setBackground(drawable);
                                    tvAnswerDes.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.FadeInLeft).duration(500).playOn(tvAnswerDes);
                                }
                            },200);
                        }
                        //题目格子变色并抖动
                        for (QuestionShowAdapter.QuestionGrid questionGrid : questionGridList) {
                            View viewGrid = questionGrid.getView();
                            final TextView tvGrid = viewGrid.findViewById(R.id.tv_grid);
                            //非标点格子改变文字颜色
                            if (!questionGrid.isBiaoDian()) {
                                tvGrid.setTextColor(Color.parseColor("#60b28a"));
                            }
                            YoYo.with(Techniques.Shake).duration(100).playOn(tvGrid);
                        }
                        //播放声音
                        SoundPoolUtil.getInstance().playFillError(mContext);
                        //回调游戏答案未通过
                        if (iOplayGameStatus != null) {
                            iOplayGameStatus.onGameFailed();
                        }
                        // Returning here keeps the success handling below from running after a
                        // wrong answer.
                        return;
                    }
                    //答案通过处理
                    ivRight.setVisibility(View.VISIBLE);
                    GradientDrawable drawable = (GradientDrawable) flAnswer.getBackground();
                    drawable.setColor(Color.parseColor("#258667"));
                    flAnswer.setBackground(drawable);
                    //播放声音
                    SoundPoolUtil.getInstance().playFillOk(mContext);
                    // Each grid's zoom is delayed by its index times 100 ms, so four grids animate
                    // at 0, 100, 200 and 300 ms. A null grid is skipped, but its index still
                    // counts, leaving a gap in the timing.
                    for (int i=0;i<questionGridList.size();i++) {
                        QuestionShowAdapter.QuestionGrid questionGrid = questionGridList.get(i);
                        if(questionGrid==null){
                            continue;
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (questionGrid != null) {
                                    View viewGrid = questionGrid.getView();
                                    TextView tvGrid = viewGrid.findViewById(R.id.tv_grid);
                                    YoYo.with(Techniques.ZoomIn).duration(100).playOn(tvGrid);
                                }
                            }
                        },i*100);
                    }
                    //回调游戏通过
                    if (iOplayGameStatus != null) {
                        // Success is reported right away, before the staggered zoom animations
                        // have finished.
                        iOplayGameStatus.onGameSuccess();
                    }
                }
            });
        }
    }

    //答题倒计时结束
    public void onAnswerQuestionTimeOut(String strRightAnswer) {
        // Does nothing if no level is set up or the answer text is empty. The reveal happens
        // immediately, without the 200 ms delay, and canGameClick is left unchanged.
        if(mListCurrentAnswer==null || TextUtils.isEmpty(strRightAnswer)){
            return;
        }
        //显示正确答案
        View viewAnswer = null;
        for (AnswerJsShowAdapter.AnswerGrids answerGrids : mListCurrentAnswer) {
            View viewGrid = answerGrids.getViewGrid();
            TextView tvAnswerShow = viewGrid.findViewById(R.id.tv_answer);
            String strAnswerShow = tvAnswerShow.getText().toString();
            if(strRightAnswer.equals(strAnswerShow)){
                viewAnswer = viewGrid;
                break;
            }
        }
        if(viewAnswer!=null){
            TextView tvAnswerDes = viewAnswer.findViewById(R.id.tv_asnwer_des);//答案说明文本
            FrameLayout flAnswer = viewAnswer.findViewById(R.id.fl_answer);
            //正确答案框变为绿色,显示描述文字
            GradientDrawable drawable = (GradientDrawable) flAnswer.getBackground();
            drawable.setColor(Color.parseColor("#258667"));
            flAnswer.setBackground(drawable);
            tvAnswerDes.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInLeft).duration(500).playOn(tvAnswerDes);
        }
    }

    //重置关卡
    public void clearLevel() {
        // Only the flag and the stored list are reset; listeners stay on the views and any queued
        // runnables still run.
        canGameClick = false;
        mListCurrentAnswer = null;
    }

    //释放资源
    public void release() {
        mListCurrentAnswer = null;
        if (mHandler != null) {
            // A null token removes every pending callback and message posted to this handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
