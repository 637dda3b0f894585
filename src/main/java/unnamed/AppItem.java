/*
 * Holds five string fields for one promoted app, each null until it is set. The adapters read the
 * name and the icon, and they load the icon through Picasso as an image address.
 */
package unnamed;

/**
 * One promoted app from the JSON list; Gson stores lists of these in shared preferences.
 */
public class AppItem {

    private String name;
    private String appLink;
    private String accountLink;
    private String icon;
    private String banner;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setAccountLink(String accountLink) {
        this.accountLink = accountLink;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
