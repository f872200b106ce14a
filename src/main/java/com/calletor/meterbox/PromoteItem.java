/*
 * Data holder for one promote-list entry, with a display text, a description and a drawable
 * resource id for its icon. PromoteListAdapter shows the icon and text, and the description is not
 * displayed there.
 */
package com.calletor.meterbox;

public class PromoteItem
{
    String description;
    int iconRes;
    String text;

    public String getText()
    {
        return text;
    }

    
    public void setIconRes(int iconRes)
    {
        this.iconRes = iconRes;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getIconRes()
    {
        return iconRes;
    }
}
