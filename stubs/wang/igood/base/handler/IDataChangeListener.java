// Replacement for the maker's base library wang.igood.base, which no registry serves: written here with only the members goodcamera calls.
package wang.igood.base.handler;

/**
 * Told when a list's data has changed, with the changed data.
 */
public interface IDataChangeListener {
    void onDataChange(Object data);
}
