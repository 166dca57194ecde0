package az.quiz.millionaire;

import android.os.Bundle;

import az.quiz.millionaire.Util.BaseActivity;

public class DuelMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duel_main);
    }
}
