/*
 * Public-field holder for an item's URL, description, date, author, link and guid.
 */
package unnamed;

import java.util.Date;

/**
 * What a request knows about an item: the values UrlStateStore.toRecord copies into a record.
 */
public class RequestInfo {
    public String url;
    public CharSequence description;
    public Date date;
    public String author;
    public String link;
    public String guid;
}
