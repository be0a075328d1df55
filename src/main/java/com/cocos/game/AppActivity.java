/*
 * Sets up the game activity. After the engine's own setup it hands itself, its application context
 * and its launch intent to GenericStaticApproach, and initialises ImageSelect. Activity results
 * and permission answers then go to ImageSelect after the base class has seen them, so an image
 * pick or permission request started through the bridge can finish.
 */
package com.cocos.game;

import android.content.Intent;
import android.os.Bundle;

import com.cocos.lib.CocosActivity;

public class AppActivity extends CocosActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GenericStaticApproach.init(this, getApplicationContext());
        GenericStaticApproach.intent = getIntent();
        ImageSelect.init(this, getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImageSelect.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ImageSelect.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
