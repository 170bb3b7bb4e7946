/*
 * Hosts one SquareFragment in the fl_new_square container. The result for request 103 is handed to
 * that fragment so it can refresh app history and collections.
 */
package com.caldanor.icity.square.view;

import android.content.Intent;
import android.os.Bundle;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.square.R;

public class SquareActivity extends BaseActivity {
    private SquareFragment squareNewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sq_activity_new_square);
        // After the activity is recreated, the FragmentManager restores the fragment. It is
        // therefore looked up first and only created and added when absent, so no second copy is
        // stacked in the container.
        squareNewFragment = (SquareFragment) getSupportFragmentManager().findFragmentById(R.id.fl_new_square);
        if (squareNewFragment == null) {
            squareNewFragment = SquareFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_new_square, squareNewFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. The result Intent goes to the fragment exactly as
        // received.
        if(requestCode == 103) {
            squareNewFragment.refreshAppHistoryAndCollection(data);
        }
    }

    @Override
    public String getTitleName() {
        return "新版广场";
    }
}
