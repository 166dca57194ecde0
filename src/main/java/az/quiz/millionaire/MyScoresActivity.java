package az.quiz.millionaire;

import android.os.Bundle;

import az.quiz.millionaire.Util.BaseActivity;

public class MyScoresActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_scores);
    }
}
