/*
 * Parses a named filter set from tagged text: icon, name and reference, then splits the
 * itemFilterList tag on ::filter:: and builds one ItemFilter per piece.
 */
package com.ralnerel.sws2.link.data;

import com.ralnerel.sws2.smartwearapp.AppUtils;

import java.util.ArrayList;

public class ItemFilterSet
{
    ArrayList filters;
    String icon, name, reference;
    Boolean selected;
    private String itemType;

    public ItemFilterSet(String data)
    {
        String[] list;
        selected=false;
        itemType="ItemFilterSet";
        // With null data every field except selected and itemType stays null, including the filter
        // list.
        if (data!=null)
        {
            icon =AppUtils.getTagValue(data, "icone");
            name=AppUtils.getTagValue(data, "name");
            reference=AppUtils.getTagValue(data, "ref");
            list=AppUtils.split(AppUtils.getTagValue(data, "itemFilterList"), "::filter::");
            filters=new ArrayList();
            for (int i=0; i<list.length;i++)
            {
                ItemFilter item=new ItemFilter(list[i]);
                filters.add(item);
            }
        }
    }
}
