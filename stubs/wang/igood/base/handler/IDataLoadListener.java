// Replacement for the maker's base library wang.igood.base, which no registry serves: written here with only the members goodcamera calls.
package wang.igood.base.handler;

/**
 * Told once a screen's data has loaded, with that data (null when there is none).
 */
public interface IDataLoadListener {
    void onLoadFinish(Object data);
}
