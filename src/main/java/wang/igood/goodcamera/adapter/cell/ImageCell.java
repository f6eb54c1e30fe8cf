/*
 * Binds one ImageInfo item to a cell view that has an image and a close button. Pressing close
 * removes that item from the list it came from and reports the shortened list to a change
 * listener. initView must run first to find both views. config then attaches the click handler,
 * and resetCell supplies the item, list and listener that the handler later uses.
 */
package wang.igood.goodcamera.adapter.cell;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;

import wang.igood.base.adapter.cell.BaseCell;
import wang.igood.base.handler.IDataChangeListener;
import wang.igood.goodcamera.R;
import wang.igood.goodcamera.domain.ImageInfo;

public class ImageCell extends BaseCell<ImageInfo> {
    Context context;
    public ImageCell(Context context) {
        super(context);
        this.context = context;
    }

    public ImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ImageCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ImageCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    private ImageView cellImageView;
    private Button cellCloseView;
    /**
     * Holds the caller's list reference rather than a copy, so the removal in the click handler
     * changes the caller's list itself.
     */
    private List<ImageInfo> datas;
    private ImageInfo data;
    private IDataChangeListener dataChangeListener;

    /**
     * Must run before config and resetCell, since both dereference cellCloseView.
     */
    public void initView() {
        cellImageView = findViewById(R.id.cell_image_pic);
        cellCloseView = findViewById(R.id.cell_image_close);
    }

    public void config() {
        cellCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // List.remove(Object) drops only the first element equal to data; if data is
                // absent the list is unchanged but the listener is still notified. resetCell must
                // have run first, because datas, data and the listener start out null.
                datas.remove(data);
                dataChangeListener.onDataChange(datas);
            }
        });
    }

    @Override
    public void resetCell(ImageInfo imageInfo, List<ImageInfo> data, IDataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
        this.datas = data;
        this.data = imageInfo;
        cellCloseView.setVisibility(VISIBLE);
    }
}
