/*
 * Holds a contact's name and photo flag, read from the nom and hasaphoto tags of tagged text;
 * ItemFilter builds one for contact filters.
 */
package com.ralnerel.sws2.link.data;

import com.ralnerel.sws2.smartwearapp.AppUtils;

public class ContactItem
{
    /**
     * The default 0 is replaced by the constructor's tag lookup.
     */
    String name, hasPhoto="0";
    private String itemType="ItemContactSmall";

    public ContactItem( String data )
    {
        name=AppUtils.getTagValue(data, "nom");
        hasPhoto=AppUtils.getTagValue(data, "hasaphoto");
    }

    public String getName() {
        return name;
    }
}
