/*
 * Screen for adding a new auto-reply question-and-answer pair or editing an existing one, with the
 * mode taken from an int intent extra. onCreate picks the mode, sets the toolbar title and loads
 * or creates the AutoReplyInfo record, and initView fills the text fields in edit mode. Saving
 * requires both fields to be non-empty, then hands the record to AutoReplyManager. Both the system
 * back key and the onBack handler go through checkOnBack, which asks before discarding unsaved
 * input.
 */
package com.fenvolin.lib.im.ui.autoreply;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyInfo;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.util.others.ToastUtils;

/**
 * 自动回复编辑页面
 *
 */
public class AutoReplyEditQuestionActivity extends IMActivity {

    public static final int QUESTION_TYPE_ADD = 1; // 添加问题
    public static final int QUESTION_TYPE_EDIT = 2; // 编辑问题
    public static final String KEY_EDIT_QUESTION_TYPE = "key_edit_question_type";
    public static final String KEY_EDIT_QUESTION_NUM = "key_edit_question_num";

    private int mType; // 编辑页的类型：添加问题、编辑问题
    private int questionNum;
    private String oldQuestion;
    private String oldAnswer;

    private EditText mQuestionET;
    private EditText mAnswerET;
    private AutoReplyInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 无标题处理
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Runs after requestFeature because Android only accepts window features before content is
        // added.
        super.onCreate(savedInstanceState);

        // 获取当前页的类型：添加问题、编辑问题页面
        mType = getIntent().getIntExtra(KEY_EDIT_QUESTION_TYPE, QUESTION_TYPE_ADD);
        // With no type extra the page defaults to add mode.
        if(mType == QUESTION_TYPE_ADD) {
            getToolBar().setTitle("添加问题");
        } else{
            getToolBar().setTitle("编辑问题");
        }

        if(mType == QUESTION_TYPE_EDIT) {
            // A missing number extra falls back to 0.
            questionNum = getIntent().getIntExtra(KEY_EDIT_QUESTION_NUM, 0);
            mInfo = AutoReplyManager.getInstance().getAutoReplyInfo(questionNum);

            // If the manager has no record for this number, a blank one is built with empty
            // strings, so unchanged empty fields count as unedited in checkOnBack.
            if (mInfo == null) {
                mInfo = new AutoReplyInfo();
                mInfo.question = "";
                mInfo.answer = "";
                mInfo.qaStatus = 1;
                mInfo.msgNum = AutoReplyManager.getInstance().checkQuestionNum(1);
            }

            // Snapshot of the starting text that checkOnBack compares against to detect edits.
            oldQuestion = mInfo.question;
            oldAnswer = mInfo.answer;

        } else {
            // In add mode question and answer stay unset until saveAutoReplyQuestion fills them.
            mInfo = new AutoReplyInfo();
            mInfo.qaStatus = 1;
            mInfo.msgNum = AutoReplyManager.getInstance().checkQuestionNum(1);
        }

        initView();
    }

    @Override
    public void createContentView(ViewGroup rootView) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_autoreply_question_edit, rootView);
    }

    private void initView() {
        mQuestionET = (EditText) findViewById(R.id.im_id_autoreply_question_et);
        mAnswerET = (EditText) findViewById(R.id.im_id_autoreply_answer_et);
        // Only edit mode pre-fills the fields; add mode starts empty, which is what checkOnBack's
        // empty test expects.
        if(mType == QUESTION_TYPE_EDIT) {
            mQuestionET.setText(oldQuestion);
            mAnswerET.setText(oldAnswer);
        }
    }

    public void saveAutoReplyQuestion(View view) {
        String question = mQuestionET.getText().toString();
        String answer = mAnswerET.getText().toString();
        // The question is checked first, so if both fields are empty only the question toast
        // appears and nothing is saved.
        if(TextUtils.isEmpty(question)) {
            ToastUtils.show(this, "自动回复问题不能为空，请输入内容");
            return;
        }

        if(TextUtils.isEmpty(answer)) {
            ToastUtils.show(this, "自动回复内容不能为空，请输入内容");
            return;
        }

        mInfo.question = question;
        mInfo.answer = answer;
        AutoReplyManager.getInstance().addOrUpdateAutoReplyInfo(mInfo);
        // After adding, the list page is opened before this page closes; after editing, finishing
        // alone returns to the previous screen.
        if (mType == QUESTION_TYPE_ADD) {
            startActivity(new Intent(this, AutoReplyListActivity.class));
        }
        finish();
    }

    public void onBack(View view) {
        checkOnBack();
    }

    @Override
    public void onBackPressed() {
        checkOnBack();
    }

    private void checkOnBack() {
        String question = mQuestionET.getText().toString();
        String answer = mAnswerET.getText().toString();
        // In edit mode the page counts as unchanged only when both fields equal the originals,
        // e.g. question "hi" retyped as "hi". In add mode it counts as unchanged only when both
        // fields are empty.
        if(mType == QUESTION_TYPE_EDIT) {
            if(question.equals(oldQuestion) && answer.equals(oldAnswer)){
                finish();
                return;
            }
        } else {
            if(TextUtils.isEmpty(question) && TextUtils.isEmpty(answer)){
                finish();
                return;
            }
        }

        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage("当前编辑尚未保存，放弃当前编辑吗？");
        dialog.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        // Cancel only closes the dialog and keeps the user on the page with their input.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

}
