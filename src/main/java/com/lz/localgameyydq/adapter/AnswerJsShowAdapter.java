/*
 * Lays out answer options as a vertical stack of fixed-size child views inside a FrameLayout,
 * reusing inflated views across levels. showAnsers sizes the container to fit every option and
 * places each view by its top margin. It styles the background, text and right/wrong icons in
 * proportion to the grid height, and returns AnswerGrids wrappers marked unused. clearLevel
 * detaches every cached view from its parent but keeps the cache. It has to run before the next
 * showAnsers, because adding a view that still has a parent throws IllegalStateException.
 */
package com.lz.localgameyydq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.utils.LayoutParamsUtil;

import java.util.ArrayList;
import java.util.List;

public class AnswerJsShowAdapter {

    /**
     * Grows to the largest option count ever shown; entry i is reused for option i on later
     * levels.
     */
    private List<View> mListAllGrids;

    public AnswerJsShowAdapter() {
        mListAllGrids = new ArrayList<>();
    }

    /**
     * @param flAnswerShow 答案显示区域父布局
     * @param listAnswerShow 答案显示区域数据
     * @param gridWidth 答案显示区域格子宽度
     * @param gridHeight 答案显示区域格子高度
     * @param gridVerticalSpacing 答案显示区域格子上下间距
     * @param gridHSpacing 答案显示区域格子左右间距
     * @return
     * 答案显示区域
     */
    public List<AnswerGrids> showAnsers(Context context,
                                        FrameLayout flAnswerShow,
                                        List<String> listAnswerShow,
                                        int gridWidth, int gridHeight,
                                        int gridVerticalSpacing, int gridHSpacing) {
        // A null container, a null list or an empty list returns null rather than an empty list,
        // so callers must check for null.
        if(flAnswerShow==null || listAnswerShow==null || listAnswerShow.size()<=0){
            return null;
        }
        List<AnswerGrids> listAnswerGrids = new ArrayList<>();
        // The cast requires the container to sit inside a LinearLayout.
        LinearLayout.LayoutParams layoutParamsAnswerShow = (LinearLayout.LayoutParams) flAnswerShow.getLayoutParams();
        int answerCount = listAnswerShow.size();
        int iGridHeightAll = gridHeight+gridVerticalSpacing;
        // For example, four options with a height of 86 and spacing of 10 give a container of 4 ×
        // 96 = 384 px, so spacing follows every option, including the last.
        layoutParamsAnswerShow.height = answerCount*iGridHeightAll;
        flAnswerShow.setLayoutParams(layoutParamsAnswerShow);
        // Spacing is taken off both sides and used as the left margin, so a width of 600 with
        // horizontal spacing of 20 gives a 560 px option that is centred.
        int realGridWidth = gridWidth-gridHSpacing*2;
        for(int i=0;i<answerCount;i++){
            View viewGrid;
            if(mListAllGrids.size() > i){
                viewGrid = mListAllGrids.get(i);
            }else{
                // The view is inflated without a root, so it has no layout params until addView
                // below gives it FrameLayout defaults; that is why the params are read only after
                // it is added.
                viewGrid = View.inflate(context, R.layout.view_js_game_bottom_grid,null);
                mListAllGrids.add(viewGrid);
            }
            //添加到父布局
            flAnswerShow.addView(viewGrid);
            //设置格子大小
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewGrid.getLayoutParams();
            layoutParams.width = realGridWidth;
            layoutParams.height = gridHeight;
            layoutParams.leftMargin = gridHSpacing;
            // Option i starts at i times the grid height plus spacing, which stacks the options
            // without overlap.
            layoutParams.topMargin = i*iGridHeightAll;
            viewGrid.setLayoutParams(layoutParams);
            //设置答案框大小
            final FrameLayout flAnswer = viewGrid.findViewById(R.id.fl_answer);
            LinearLayout.LayoutParams layoutParamsAnswer = (LinearLayout.LayoutParams) flAnswer.getLayoutParams();
            layoutParamsAnswer.height = gridHeight;
            layoutParamsAnswer.width = realGridWidth;
            flAnswer.setLayoutParams(layoutParamsAnswer);
            //设置背景色圆角
            GradientDrawable drawable = (GradientDrawable) flAnswer.getBackground();
            // The shared drawable is reset to the default green, undoing any grey or highlight
            // colour left from a previous level on a reused view.
            drawable.setColor(Color.parseColor("#3da477"));
            flAnswer.setBackground(drawable);
            //设置答案显示字体大小
            final TextView tvAnswerShow = viewGrid.findViewById(R.id.tv_answer);//答案显示文本
            tvAnswerShow.getPaint().setFakeBoldText(true);
            tvAnswerShow.setText(listAnswerShow.get(i));
            // Integer arithmetic: a height of 86 gives 86 × 21 / 43 = 42 px text; the description
            // below gets 38 px.
            int textSize = gridHeight*21/43;
            tvAnswerShow.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            tvAnswerShow.setVisibility(View.VISIBLE);
            //设置答案描述
            final TextView tvAnswerDes = viewGrid.findViewById(R.id.tv_asnwer_des);//答案说明文本
            // INVISIBLE keeps the description's space in the layout until AnswerJsQuestionAdapter
            // reveals it.
            tvAnswerDes.setVisibility(View.INVISIBLE);
            tvAnswerDes.getPaint().setFakeBoldText(true);
            tvAnswerDes.setTextSize(TypedValue.COMPLEX_UNIT_PX,gridHeight*19/43);
            //答案正确错误标志
            ImageView ivRight = viewGrid.findViewById(R.id.iv_right);
            ivRight.setVisibility(View.INVISIBLE);
            // Icon sizes are taken from 30/43 and 23/43 of the grid height, so a height of 86
            // gives 60 and 46.
            LayoutParamsUtil.setFrameLayoutParams(ivRight,gridHeight*30/43,gridHeight*23/43,null);
            ImageView ivWrong = viewGrid.findViewById(R.id.iv_wrong);
            ivWrong.setVisibility(View.INVISIBLE);
            // The wrong icon is square, with its size equal to the answer text size.
            LayoutParamsUtil.setFrameLayoutParams(ivWrong,textSize,textSize,null);

            AnswerGrids answerGrids = new AnswerGrids();
            // Every option starts with the unused status constant defined in
            // AnswerQuestionAdapter, including reused views.
            answerGrids.setStatus(AnswerQuestionAdapter.grid_answer_status_unused);
            answerGrids.setViewGrid(viewGrid);
            listAnswerGrids.add(answerGrids);
        }
        return listAnswerGrids;
    }

    //重置关卡
    public void clearLevel() {
        // Views are only detached, not discarded; they keep their text and click listeners until
        // showAnsers restyles them.
        if (mListAllGrids != null) {
            for (View view : mListAllGrids) {
                ViewParent viewParent = view.getParent();
                if (viewParent != null) {
                    ViewGroup viewGroup = (ViewGroup) viewParent;
                    viewGroup.removeView(view);
                }
            }
        }
    }

    //答案显示的格子
    public class AnswerGrids {
        private View viewGrid;//格子布局
        private int status;//格子当前状态

        public View getViewGrid() {
            return viewGrid;
        }

        public void setViewGrid(View viewGrid) {
            this.viewGrid = viewGrid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

}
