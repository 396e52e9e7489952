/*
 * Exposes a selectable entry's chosen flag and its title, content and time text.
 */
package com.crm.main.vm;

public interface ItemData {
     boolean choosed();
     void setChoose(boolean choose);
     String getTitle();
     String getContent();
     String getTime();
}
