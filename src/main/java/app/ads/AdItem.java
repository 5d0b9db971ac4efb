/*
 * One ad entry: the link opened on tap, the image URL to show, and the id sent with click reports.
 */
package app.ads;

public class AdItem {
    public String link;
    public String imageUrl;
    public String adsId;
}
