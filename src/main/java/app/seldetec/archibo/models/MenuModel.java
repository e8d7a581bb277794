package app.seldetec.archibo.models;

/**
 * One drawer menu entry. isGroup marks a header; hasChildren marks a header that expands. Used as
 * a HashMap key by identity.
 */
public class MenuModel {
    private String menuName;
    private String key;
    private boolean isGroup;
    private boolean hasChildren;

    public MenuModel(String menuName, String key, boolean isGroup, boolean hasChildren) {
        this.menuName = menuName;
        this.key = key;
        this.isGroup = isGroup;
        this.hasChildren = hasChildren;
    }

    public String getMenuName() {
        return menuName;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean hasChildren() {
        return hasChildren;
    }
}
