/*
 * Parses one filter from tagged text: type, value, label and include flag, plus a nested
 * ContactItem from the itemContact tag when the type is exactly contact. ItemFilterSet creates one
 * for each list entry.
 */
package com.ralnerel.sws2.link.data;

import com.ralnerel.sws2.smartwearapp.AppUtils;

public class ItemFilter
{
    String  filterType, filterValue, filterLabel, include;
    ContactItem contact;
    private String itemType="ItemFilter";


    public ItemFilter(String data)
    {
        filterType =AppUtils.getTagValue(data,"type");
        filterValue =AppUtils.getTagValue(data,"value");
        filterLabel =AppUtils.getTagValue(data,"label");
        if (isContactFilter())
        {
            contact=new ContactItem(AppUtils.getTagValue(data, "itemContact"));
        }
        include =AppUtils.getTagValue(data,"include");
    }


    /**
     * Returns false when no type was read, so a null type does not throw.
     */
    public boolean isContactFilter()
    {
        Boolean result=false;
        if (filterType !=null)
            result= filterType.equals("contact");
        return result;
    }

}
