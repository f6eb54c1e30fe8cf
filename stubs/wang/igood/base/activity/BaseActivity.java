// Replacement for the maker's base library wang.igood.base, which no registry serves: written here with only the members goodcamera calls.
package wang.igood.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import wang.igood.base.handler.IDataLoadListener;

/**
 * A screen built in three steps, run once after the subclass's onCreate has finished (it sets its
 * content view there): initView(), then initData(), whose listener runs config() once the data has
 * loaded.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initView();
        initData(new IDataLoadListener() {
            @Override
            public void onLoadFinish(Object data) {
                config();
            }
        });
    }

    protected abstract void initView();

    protected abstract void initData(IDataLoadListener dataLoadListener);

    protected abstract void config();
}
