// Stand-in for the Cocos engine's activity base (host program, not rebuilt here): a plain Activity
// with the engine's surface left out.
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
