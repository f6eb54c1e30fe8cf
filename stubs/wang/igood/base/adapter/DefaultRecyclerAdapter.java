// Replacement for the maker's base library wang.igood.base, which no registry serves: written here with only the members goodcamera calls.
package wang.igood.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import wang.igood.base.adapter.cell.BaseCell;
import wang.igood.base.handler.IDataChangeListener;

/**
 * Shows a list with one cell layout, whose root is a BaseCell. When a cell changes the list, the
 * adapter shows the change, then tells the given listener, if any.
 */
public class DefaultRecyclerAdapter<T> extends RecyclerView.Adapter<DefaultRecyclerAdapter.CellHolder> {

    private final int layoutId;
    private final LayoutInflater inflater;
    private List<T> data = new ArrayList<>();
    private final IDataChangeListener cellListener;

    public DefaultRecyclerAdapter(int layoutId, final IDataChangeListener dataChangeListener, Context context) {
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
        this.cellListener = new IDataChangeListener() {
            @Override
            public void onDataChange(Object changed) {
                notifyDataSetChanged();
                if (dataChangeListener != null) {
                    dataChangeListener.onDataChange(changed);
                }
            }
        };
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseCell<T> cell = (BaseCell<T>) inflater.inflate(layoutId, parent, false);
        cell.initView();
        cell.config();
        return new CellHolder(cell);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        ((BaseCell<T>) holder.itemView).resetCell(data.get(position), data, cellListener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class CellHolder extends RecyclerView.ViewHolder {
        CellHolder(BaseCell<?> cell) {
            super(cell);
        }
    }
}
