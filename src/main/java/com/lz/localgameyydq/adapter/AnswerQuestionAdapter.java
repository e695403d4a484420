/*
 * Drives play for a fill-in-the-blank character puzzle: question grids show the target text with
 * open slots, and answer tiles supply characters to drop into them. All click listeners share one
 * selected question grid (mGridSelected) and the canGameClick gate, which is lowered while a tap
 * is handled and raised again afterwards. Tapping a clear or filled question grid returns any tile
 * it holds and makes that grid the target. Tapping an unused answer tile writes its text into the
 * target, then scans the board to select the next empty grid, report success, or mark a wrong full
 * board and report failure. Clicks are ignored until the caller calls setCanGameClick(true), since
 * setAnswerQuestionLevel never raises the gate.
 */
package com.lz.localgameyydq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.interfac.IOplayGameStatus;
import com.lz.localgameyydq.utils.LitteGameUtils.SoundPoolUtil;

import java.util.List;

public class AnswerQuestionAdapter {
    public static final int grid_answer_status_used = 0x08; //答案图块使用
    public static final int grid_queation_status_error = 0x04; //错误的问题图块
    public static final int grid_queation_status_right = 0x03; //正确的问题图块
    public static final int grid_queation_status_filled = 0x02; //悬空的问题图块
    public static final int grid_queation_status_clear = 0x01; //问题图块清空
    public static final int grid_queation_status_default_fill = 0x00; //问题图块默认填充
    public static final int grid_queation_status_selected = 0x05; //被选中的问题图块,不允许点击
    public static final int grid_queation_status_ok = 0x06; //回答正确
    public static final int grid_answer_status_unused = 0x07; //答案图块未使用

    /**
     * When true, a full but wrong board is emptied and a target reselected 2 seconds after the
     * failure; when false, the wrong text stays and taps remain blocked because the gate is never
     * raised again.
     */
    private boolean resumeLevelWhenWrong = true;
    public void setResumeLevelWhenWrong(boolean resumeLevelWhenWrong) {
        this.resumeLevelWhenWrong = resumeLevelWhenWrong;
    }

    private QuestionShowAdapter.QuestionGrid mGridSelected;//被选中的问题图块
    private boolean canGameClick = false;//游戏是否可以点击,防止重复点击及在播放动画过程中点击游戏控件

    /**
     * Main-looper handler that runs the staggered success animations and the delayed reset on the
     * UI thread; release() cancels them and nulls it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public boolean isCanGameClick() {
        return canGameClick;
    }

    public void setCanGameClick(boolean canGameClick) {
        this.canGameClick = canGameClick;
    }

    /**
     * 给关卡初始化游戏
     */
    public void setAnswerQuestionLevel(Context context, List<QuestionShowAdapter.QuestionGrid> questionGridList, List<AnswerShowAdapter.AnswerGrids> answerGridList, IOplayGameStatus iOplayGameStatus) {
        // With either list null, no listener is attached and nothing is selected.
        if(questionGridList != null && answerGridList != null) {
            // Preselects the first clear question grid so the first answer tap already has a
            // target; default-filled and other grids are passed over.
            for(QuestionShowAdapter.QuestionGrid questionGrid : questionGridList) {
                if(questionGrid == null) {
                    continue;
                }
                int status = questionGrid.getStatus();
                View viewGrid = questionGrid.getView();
                if(status == grid_queation_status_clear) {//第一个空余问题图块
                    mGridSelected = questionGrid;
                    viewGrid.findViewById(R.id.view_bg).setVisibility(View.VISIBLE);
                    mGridSelected.setStatus(grid_queation_status_selected);
                    break;
                }
            }
            for(final QuestionShowAdapter.QuestionGrid questionGrid : questionGridList) {
                if(questionGrid == null) {
                    continue;
                }
                View viewGrid = questionGrid.getView();
                // Views are looked up once per grid here and captured by the listener, so every
                // later tap reuses these references.
                LinearLayout linearGridLayout = (LinearLayout) viewGrid.findViewById(R.id.ll_grid_container);
                TextView textView = (TextView) viewGrid.findViewById(R.id.tv_grid);
                View view_bg = viewGrid.findViewById(R.id.view_bg);
                linearGridLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The gate is lowered before any work and raised again on each exit path,
                        // so a second tap arriving while this one runs is ignored.
                        if(!canGameClick) {
                            return;
                        }
                        canGameClick = false;

                        int status = questionGrid.getStatus();
                        boolean isBiaoDian = questionGrid.isBiaoDian();
                        // Default-filled grids, the grid that is already the target, and grids
                        // with isBiaoDian() true cannot become targets; the tap only reopens the
                        // gate.
                        if(status == grid_queation_status_default_fill || status == grid_queation_status_selected || isBiaoDian) {//点击了默认图块
                            canGameClick = true;
                            return;
                        }
                        if(status == grid_queation_status_clear || status == grid_queation_status_filled) {//点击了空余图块,或者悬空图块
                            SoundPoolUtil.getInstance().playSelGrid(context);
                            // Only one grid is the target at a time. Example: with grid 2 selected
                            // and grid 5 filled, tapping grid 5 sets grid 2 back to clear, empties
                            // grid 5 and selects it.
                            if(mGridSelected != null) {//恢复之前的选中效果
                                View viewSel = mGridSelected.getView();
                                viewSel.findViewById(R.id.view_bg).setVisibility(View.INVISIBLE);
                                mGridSelected.setStatus(grid_queation_status_clear);
                                mGridSelected = null;
                            }
                            //取消该问题图块上的答案图块
                            AnswerShowAdapter.AnswerGrids answerGrids = questionGrid.getAnswerGrids();
                            // A filled grid keeps a link to the tile that filled it; showing the
                            // tile again and marking it unused lets it be placed in another slot.
                            if(answerGrids != null) {
                                View viewGird2 = answerGrids.getViewGrid();
                                TextView tv = (TextView) viewGird2.findViewById(R.id.tv_grid);
                                viewGird2.findViewById(R.id.view_grid_bg2).setVisibility(View.VISIBLE);
                                tv.setVisibility(View.VISIBLE);
                                answerGrids.setStatus(grid_answer_status_unused);//设置答案图块状态为未使用
                                questionGrid.setAnswerGrids(null);//清除问题图块上的答案图块
                            }

                            textView.setText("");//点击的问题图块置空
                            view_bg.setVisibility(View.VISIBLE);
                            questionGrid.setStatus(grid_queation_status_selected);
                            mGridSelected = questionGrid;
                            canGameClick = true;
                            return;
                        }
                        // Any other status leaves the board unchanged and just reopens the gate.
                        canGameClick = true;
                    }
                });
            }

            for (final AnswerShowAdapter.AnswerGrids answerGrids : answerGridList) {
                if(answerGrids == null) {
                    continue;
                }
                View view = answerGrids.getViewGrid();
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_grid);
                TextView textView = (TextView) view.findViewById(R.id.tv_grid);
                View view_bg = view.findViewById(R.id.view_grid_bg2);
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A used tile is already sitting in a question grid and cannot be placed
                        // twice; this check comes before the gate, so it never lowers it.
                        if(answerGrids.getStatus() == grid_answer_status_used) {//点击了已经使用的答案图块
                            return;
                        }
                        // With no target grid, or while another tap or the 2-second reset is
                        // pending, a tile tap does nothing.
                        if(mGridSelected != null && canGameClick) {//填充问题图块
                            canGameClick = false;
                            View viewSel = mGridSelected.getView();
                            TextView tv = (TextView) viewSel.findViewById(R.id.tv_grid);
                            viewSel.findViewById(R.id.view_bg).setVisibility(View.INVISIBLE);
                            // The tile is hidden rather than removed, and its link is stored on
                            // the question grid, so a later tap on that grid or the reset can
                            // bring it back.
                            tv.setText(textView.getText().toString());
                            mGridSelected.setStatus(grid_queation_status_filled);
                            view_bg.setVisibility(View.INVISIBLE);
                            textView.setVisibility(View.INVISIBLE);
                            answerGrids.setStatus(grid_answer_status_used);
                            mGridSelected.setAnswerGrids(answerGrids);//给问题图块填上该答案
                            // One pass computes both flags. Example: three open slots with right
                            // strings A, B, C filled as A, C, B give gameAllFilled true and
                            // gameAllRight false, which leads to the failure branch.
                            boolean gameAllFilled = true;//游戏是否填满
                            boolean gameAllRight = true;//游戏是否回答正确
                            for (QuestionShowAdapter.QuestionGrid questionGrid : questionGridList) {
                                View viewGrid = questionGrid.getView();
                                TextView textViewQuestion = (TextView) viewGrid.findViewById(R.id.tv_grid);
                                String rightString = questionGrid.getRightString();
                                String questionTxt = textViewQuestion.getText().toString();
                                boolean isRightText = questionGrid.isBiaoDian() || (!TextUtils.isEmpty(questionTxt) && questionTxt.equals(rightString));
                                if(!isRightText) {
                                    gameAllRight = false;
                                }
                                int status = questionGrid.getStatus();
                                if(status != grid_queation_status_default_fill && status != grid_queation_status_filled && !questionGrid.isBiaoDian()) {//还存在未填充的图块
                                    gameAllFilled = false;
                                }
                            }
                            // The just-filled target is now filled, so the scan picks the first
                            // still-clear grid, which can lie before it in the list when an
                            // earlier grid was reopened by a tap.
                            if(!gameAllFilled) {//游戏还未填满,将第一个空余图块设置为选中图块
                                SoundPoolUtil.getInstance().playFillChar(context);
                                for (QuestionShowAdapter.QuestionGrid questionGrid : questionGridList) {//将第一个空余图块设置为选中图块
                                    int status = questionGrid.getStatus();
                                    if(status == grid_queation_status_clear) {
                                        View viewNextSelect = questionGrid.getView();
                                        viewNextSelect.findViewById(R.id.view_bg).setVisibility(View.VISIBLE);
                                        questionGrid.setStatus(grid_queation_status_selected);
                                        mGridSelected = questionGrid;
                                        break;
                                    }
                                }
                                canGameClick = true;
                                return;
                            }
                            // A full and correct board counts as solved; canGameClick is left
                            // false here, so the board stays locked until the caller raises the
                            // gate.
                            if(gameAllRight) {//填的字没错
                                SoundPoolUtil.getInstance().playFillOk(context);
                                for (int i = 0; i < questionGridList.size(); i++) {
                                    final QuestionShowAdapter.QuestionGrid questionGrid = questionGridList.get(i);
                                    if(questionGrid != null) {
                                        // Each grid's zoom starts i*100 ms after the tap, giving a
                                        // wave in list order: grid 0 at once, grid 3 at 300 ms.
                                        // onGameSuccess below runs immediately, not after the
                                        // wave.
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(questionGrid != null) {
                                                    View viewGrid = questionGrid.getView();
                                                    TextView textView = (TextView) viewGrid.findViewById(R.id.tv_grid);
                                                    YoYo.with(Techniques.ZoomIn).duration(100).playOn(textView);
                                                }
                                            }
                                        }, i * 100);
                                    }
                                }
                                if(iOplayGameStatus != null) {
                                    iOplayGameStatus.onGameSuccess();//回调游戏成功
                                }
                                return;
                            }
                            //游戏填满,并且答案错误
                            for (QuestionShowAdapter.QuestionGrid questionGrid : questionGridList) {//设置已填问题图块的颜色为错误色,并抖动文字
                                View viewGrid = questionGrid.getView();
                                TextView textView = (TextView) viewGrid.findViewById(R.id.tv_grid);
                                if(!questionGrid.isBiaoDian() && questionGrid.getStatus() != grid_queation_status_default_fill) {//设置成错误的图块颜色
                                    textView.setTextColor(Color.parseColor("#60b28a"));
                                }
                                YoYo.with(Techniques.Shake).duration(100).playOn(textView);
                            }
                            SoundPoolUtil.getInstance().playFillError(context);
                            // The 2000 ms delay lets the shake and color change show before the
                            // board is emptied; onGameFailed below fires right away, before the
                            // reset runs.
                            if(resumeLevelWhenWrong) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {//所有图块恢复成未填状态
                                        for (QuestionShowAdapter.QuestionGrid questionGrid : questionGridList) {
                                            // Does for every open slot at once what a tap on a
                                            // filled grid does for one: text emptied, color
                                            // restored, status back to clear, and any held tile
                                            // returned to the answer area.
                                            if(questionGrid.getStatus() != grid_queation_status_default_fill && !questionGrid.isBiaoDian()) {//重置问题图块状态
                                                View viewGrid = questionGrid.getView();
                                                TextView textView = (TextView) viewGrid.findViewById(R.id.tv_grid);
                                                textView.setText("");
                                                textView.setTextColor(Color.parseColor("#4a4a4a"));
                                                questionGrid.setStatus(grid_queation_status_clear);
                                                viewGrid.findViewById(R.id.view_bg).setVisibility(View.INVISIBLE);
                                                //还原该图块上已经放的答案图块
                                                AnswerShowAdapter.AnswerGrids answerGrids = questionGrid.getAnswerGrids();
                                                if(answerGrids != null) {
                                                    View viewGrid2 = answerGrids.getViewGrid();
                                                    TextView tv = (TextView) viewGrid2.findViewById(R.id.tv_grid);
                                                    viewGrid2.findViewById(R.id.view_grid_bg2).setVisibility(View.VISIBLE);
                                                    tv.setVisibility(View.VISIBLE);
                                                    answerGrids.setStatus(grid_answer_status_unused);//设置答案图块状态为未使用
                                                    questionGrid.setAnswerGrids(null);//清除问题图块上的答案图块
                                                }
                                            }
                                        }
                                        // Repeats the startup selection, then raises the gate so
                                        // play continues on the same level.
                                        for (QuestionShowAdapter.QuestionGrid questionGrid : questionGridList) {//找到第一个空闲问题图块,设置为被选中状态
                                            if(questionGrid == null) {
                                                continue;
                                            }
                                            int status = questionGrid.getStatus();
                                            View viewGrid = questionGrid.getView();
                                            if(status == grid_queation_status_clear) {//第一个空余问题图块
                                                mGridSelected = questionGrid;
                                                viewGrid.findViewById(R.id.view_bg).setVisibility(View.VISIBLE);
                                                mGridSelected.setStatus(grid_queation_status_selected);
                                                break;
                                            }
                                        }
                                        canGameClick = true;
                                    }
                                },2000);
                            }
                            if(iOplayGameStatus != null) {
                                iOplayGameStatus.onGameFailed();//回调游戏失败
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * 清除当前游戏关卡
     */
    public void clearLevel() {
        // Drops the target and blocks taps; listeners already set on the grid views are not
        // removed.
        mGridSelected = null;
        canGameClick = false;
    }

    public void release() {
        // Cancels any pending zoom steps or the pending reset so they no longer touch the views;
        // the handler is then nulled, and the null check makes a second call do nothing.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
