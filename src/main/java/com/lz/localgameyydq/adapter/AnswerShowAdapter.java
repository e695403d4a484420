/*
 * Lays out the answer tiles of a level in rows inside a FrameLayout, placing each tile by margins
 * and sizing the container to fit all rows. Inflated tile views are pooled in mListAllGrids and
 * reused by index across levels. clearLevel only detaches them, so it must run before the next
 * showAnsers, or addView would get views that still have a parent. Each placed view is wrapped in
 * an AnswerGrids marked unused for AnswerQuestionAdapter to wire up.
 */
package com.lz.localgameyydq.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgameyydq.R;

import java.util.ArrayList;
import java.util.List;

public class AnswerShowAdapter {
    private List<View> mListAllGrids = new ArrayList<>();

    /**
     * 展示可选答案
     */
    public List<AnswerGrids> showAnsers(Context context, FrameLayout linearBottomContainer, List<String> listAnswers, int gameContainWidth, int columnSize, int gridSize, int hGridPadding) {
        // Returns null, without touching the container, when it is null or there are no answers.
        if(linearBottomContainer != null && listAnswers != null && listAnswers.size() > 0) {
            List<AnswerGrids> viewList = new ArrayList<>();
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) linearBottomContainer.getLayoutParams();
            // Example: 8 answers in 6 columns give ceil(8/6)=2 rows, so with gridSize 100 and
            // hGridPadding 10 the container height is 2*100+10=210.
            int rowCount = (int) Math.ceil(listAnswers.size()*1.0 / columnSize);
            linearLayoutParams.height = rowCount * gridSize + (rowCount - 1) * hGridPadding;
            linearBottomContainer.setLayoutParams(linearLayoutParams);
            int gridCount = listAnswers.size();
            int leftMargin = 0;
            // Several rows center on the full column width, one row on its actual tile count. With
            // width 720: 6 columns give (720-600-50)/2=35; one row of 4 gives (720-400-30)/2=145.
            if(rowCount > 1) {
                leftMargin = (gameContainWidth - gridSize * columnSize - (columnSize - 1) * hGridPadding) / 2;
            } else {//只有一行
                leftMargin = (gameContainWidth - listAnswers.size() * gridSize - (listAnswers.size() - 1) * hGridPadding) / 2;
            }
            for (int i = 0; i < gridCount; i++) {
                View viewBottomGrids;
                if(mListAllGrids.size() > i) {//已经被生成过
                    viewBottomGrids = mListAllGrids.get(i);
                } else {
                    viewBottomGrids = View.inflate(context, R.layout.view_game_bottom_grid, null);
                    mListAllGrids.add(viewBottomGrids);
                }
                // Added before its params are read: inflated with a null root the view has none,
                // and addView supplies the FrameLayout params the cast below relies on.
                linearBottomContainer.addView(viewBottomGrids);
                int txLine = i / columnSize;//所在行
                int txColumn = i % columnSize;//所在列
                int itemSpace = gridSize + hGridPadding;
                FrameLayout.LayoutParams itemLayoutParams = (FrameLayout.LayoutParams) viewBottomGrids.getLayoutParams();
                itemLayoutParams.width = gridSize;
                itemLayoutParams.height = gridSize;
                // Row-major placement: index 7 in 6 columns lands in row 1, column 1, at left
                // 110+leftMargin and top 110.
                itemLayoutParams.leftMargin = txColumn * itemSpace + leftMargin;
                itemLayoutParams.topMargin = txLine * itemSpace;
                viewBottomGrids.setLayoutParams(itemLayoutParams);

                RelativeLayout rl_grid = viewBottomGrids.findViewById(R.id.rl_grid);
                LinearLayout.LayoutParams bg_grid_params = (LinearLayout.LayoutParams) rl_grid.getLayoutParams();
                bg_grid_params.height = gridSize;
                bg_grid_params.width = gridSize;
                rl_grid.setLayoutParams(bg_grid_params);

                TextView textView = viewBottomGrids.findViewById(R.id.tv_grid);
                // Integer division, so a 100 px tile gets 51 px text.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, gridSize*22/43);
                textView.getPaint().setFakeBoldText(true);
                textView.setText(listAnswers.get(i));
                // A reused view may have been hidden during the previous level, so its text and
                // background are shown again.
                textView.setVisibility(View.VISIBLE);
                viewBottomGrids.findViewById(R.id.view_grid_bg2).setVisibility(View.VISIBLE);
                AnswerGrids answerGrids = new AnswerGrids();
                answerGrids.setStatus(AnswerQuestionAdapter.grid_answer_status_unused);//默认未使用状态
                answerGrids.setViewGrid(viewBottomGrids);
                viewList.add(answerGrids);
            }
            return viewList;
        }
        return null;
    }

    /**
     * 清除当前关卡
     */
    public void clearLevel() {
        if(mListAllGrids != null) {
            for (View grid : mListAllGrids) {
                ViewParent parent = grid.getParent();
                if(parent != null) {
                    ((ViewGroup)parent).removeView(grid);
                }
            }
        }
    }

    /**
     * 答案图块
     */
    public class AnswerGrids {
        private View viewGrid;
        /**
         * Holds one of AnswerQuestionAdapter's answer status constants, unused or used.
         */
        private int status;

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
