package az.quiz.millionaire;

import android.os.Bundle;

import az.quiz.millionaire.Util.BaseActivity;

public class GameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
    }
}
