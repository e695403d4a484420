/*
 * Builds rows of character cells for a question inside a given LinearLayout and returns one
 * QuestionGrid per cell, giving its expected character, status and tip flag. Row and cell views
 * are cached in two lists across calls and reused in order. clearLevel must run before
 * showQuestion whenever those views are still attached, because Android will not add a view that
 * already has a parent. Each row is the question string plus its optional footString entry. A
 * counter over non-tip cells picks which cells show their character from the start.
 */
package com.lz.localgameyydq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.utils.LayoutParamsUtil;
import com.lz.localgameyydq.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionShowAdapter {

    /**
     * Row containers reused by row number.
     */
    private List<LinearLayout> mListAllRows = new ArrayList<>();

    /**
     * Cell views reused by their running index across all rows.
     */
    private List<View> mListAllGrids = new ArrayList<>();

    public List<QuestionGrid> showQuestion(Context context, LinearLayout ll_question,
                                           int gridWidthHeight,
                                           String[] question, String[] footString,
                                           List<Integer> shownQuestionIndex) {
        // Callers get null, not an empty list, for an empty question or a non-positive cell size.
        if (question == null || question.length <= 0 || gridWidthHeight<=0 ) {
            return null;
        }
        List<QuestionGrid> questionGridList = new ArrayList<>();
        int gridIndex = 0;
        int index_ = 0; // 存放_前面有多少个非标点字符了
        for (int row = 0; row < question.length; row++) {
            LinearLayout ll_row = null;
            if (mListAllRows.size() > row) {
                ll_row = mListAllRows.get(row);
            } else {
                ll_row = new LinearLayout(context);
                mListAllRows.add(ll_row);
            }
            ll_row.setOrientation(LinearLayout.HORIZONTAL);
            // The row is added before its params are read, because a fresh view gets LinearLayout
            // params from ll_question only when it is added.
            ll_question.addView(ll_row);
            LinearLayout.LayoutParams ll_params = (LinearLayout.LayoutParams) ll_row.getLayoutParams();
            if (row == 0) {
                ll_params.topMargin = 0;
            } else {
                ll_params.topMargin = ScreenUtils.dp2px(context, 7);
            }
            ll_params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            ll_params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            ll_params.gravity = Gravity.CENTER;
            ll_row.setGravity(Gravity.CENTER);
            ll_row.setLayoutParams(ll_params);

            String footst = question[row];
            boolean hasFoot = false;
            // The foot text is appended to the row, and only the row's final character is treated
            // as the tip.
            if (footString != null && footString.length > row) {
                if (!TextUtils.isEmpty(footString[row])) {
                    footst += footString[row];
                    hasFoot = true;
                }
            }
            char[] question_word = footst.toCharArray();
            int columnNum = question_word.length;
            for (int column = 0; column < columnNum; column++) {
                View grid = null;
                if (mListAllGrids.size() > gridIndex) {
                    grid = mListAllGrids.get(gridIndex);
                } else {
                    grid = View.inflate(context, R.layout.view_question_grid, null);
                    mListAllGrids.add(grid);
                }
                ll_row.addView(grid);

                FrameLayout fl_grid_text = grid.findViewById(R.id.fl_grid_text);
                // 布局参数
                LayoutParamsUtil.setLinearLayoutParams(fl_grid_text, gridWidthHeight, gridWidthHeight, null);
                View view_bg = grid.findViewById(R.id.view_bg);
                TextView tv_grid = grid.findViewById(R.id.tv_grid);
                // Integer math: a 60 px cell gets 46 px text, and its blank underline is 60 * 24 /
                // 30 = 48 px.
                tv_grid.setTextSize(TypedValue.COMPLEX_UNIT_PX, gridWidthHeight * 23 / 30);
                tv_grid.setTextColor(Color.parseColor("#4a4a4a"));
                tv_grid.getPaint().setFakeBoldText(true);
                tv_grid.setGravity(Gravity.CENTER);
                tv_grid.setIncludeFontPadding(false);
                tv_grid.setPadding(0, 0, 0, 0);

                View view_gird_bottom_line = grid.findViewById(R.id.view_gird_bottom_line);
                view_bg.setVisibility(View.INVISIBLE);
                view_gird_bottom_line.setVisibility(View.VISIBLE);

                QuestionGrid questionGrid = new QuestionGrid();
                questionGrid.setRightString(question_word[column] + "");
                // A row's tip shares index_ with the next row's first character, so it is kept
                // out of the shown branch.
                if (!(hasFoot && column == columnNum - 1) && shownQuestionIndex != null && shownQuestionIndex.contains(index_)) {
                    // 已显示的字
                    questionGrid.setBiaoDian(false);
                    // Prefilled cell: the character shows, and the zero-width underline hides the
                    // blank marker.
                    questionGrid.setStatus(AnswerQuestionAdapter.grid_queation_status_default_fill);
                    tv_grid.setText(question_word[column] + "");
                    LayoutParamsUtil.setLinearLayoutParams(view_gird_bottom_line, 0, ViewGroup.LayoutParams.MATCH_PARENT, null);
                } else if (hasFoot && column == columnNum - 1) {
                    // 最后一个tips
                    questionGrid.setBiaoDian(true);
                    questionGrid.setStatus(AnswerQuestionAdapter.grid_queation_status_default_fill);
                    tv_grid.setText(question_word[column] + "");
                    LayoutParamsUtil.setLinearLayoutParams(view_gird_bottom_line, 0, ViewGroup.LayoutParams.MATCH_PARENT, null);
                } else {
                    // 文字
                    questionGrid.setBiaoDian(false);
                    // A blank cell to be answered: the text is empty and the underline is visible.
                    questionGrid.setStatus(AnswerQuestionAdapter.grid_queation_status_clear);
                    tv_grid.setText("");
                    LayoutParamsUtil.setLinearLayoutParams(view_gird_bottom_line, gridWidthHeight
                            * 24 / 30, ViewGroup.LayoutParams.MATCH_PARENT, null);
                }
                questionGrid.setView(grid);
                questionGridList.add(questionGrid);


                if (hasFoot && column == columnNum - 1) {
                    // 最后一个tips
                    view_bg.setVisibility(View.GONE);
                } else {
                    // Only non-tip cells advance the counter. Example: rows "ab" and "cd" with
                    // foot "!" on row 0 give a=0, b=1, ! uncounted, c=2, d=3, so a
                    // shownQuestionIndex of {1, 2} prefills b and c.
                    index_++;
                }
                gridIndex++;

            }
        }

        return questionGridList;
    }

    public void clearLevel() {
        // Each cached row is detached from its parent and emptied, then each cached cell still
        // attached anywhere is detached, so the next showQuestion can add them again. The views
        // stay in the caches.
        if (mListAllRows != null) {
            for (LinearLayout ll_row : mListAllRows) {
                ViewParent parent = ll_row.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(ll_row);
                }
                ll_row.removeAllViews();
            }
        }

        if (mListAllGrids != null) {
            for (View grid : mListAllGrids) {
                ViewParent parent = grid.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(grid);
                }
            }
        }
    }

    /**
     * Record for one cell returned by showQuestion; answerGrids stays null there and changes only
     * through its setter.
     */
    public class QuestionGrid {
        private View view;
        private String rightString; // 正确答案字符
        private int status; // 类型， 0：固定的答案字符   1：空格
        private boolean isBiaoDian; // 是否是标点符号

        private AnswerShowAdapter.AnswerGrids answerGrids; // 对应的AnswerGrids

        public AnswerShowAdapter.AnswerGrids getAnswerGrids() {
            return answerGrids;
        }

        public void setAnswerGrids(AnswerShowAdapter.AnswerGrids answerGrids) {
            this.answerGrids = answerGrids;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public String getRightString() {
            return rightString;
        }

        public void setRightString(String rightString) {
            this.rightString = rightString;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isBiaoDian() {
            return isBiaoDian;
        }

        public void setBiaoDian(boolean biaoDian) {
            isBiaoDian = biaoDian;
        }
    }
}
