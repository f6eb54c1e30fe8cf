// Replacement for the maker's base library wang.igood.base, which no registry serves: written here with only the members goodcamera calls.
package wang.igood.base.adapter.cell;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

import wang.igood.base.handler.IDataChangeListener;

/**
 * The root view of a list cell. DefaultRecyclerAdapter calls initView() and config() once when it
 * makes the cell, then resetCell() each time it binds an item to it.
 */
public abstract class BaseCell<T> extends FrameLayout {

    public BaseCell(Context context) {
        super(context);
    }

    public BaseCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract void initView();

    public abstract void config();

    public abstract void resetCell(T item, List<T> data, IDataChangeListener dataChangeListener);
}
