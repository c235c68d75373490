/*
 * Builds a flat list of Keywords from the stored main menu and caches it in a static field. The
 * menu tree is walked depth first, so the keywords follow menu order.
 */
package com.e_i.presse.view.mynews.onboarding;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuFolder;
import com.e_i.presse.businessmodel.menu.MenuListContent;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingHelper
{
    /**
     * Cache shared by all callers; it is rebuilt on the next call whenever it is null or empty.
     */
    public static List<Keyword> keywords = null;

    public static List<Keyword> getOnBoardingKeywords()
    {
        // Offers the keywords of the stored menu's section lists, folders included.
        if (keywords == null || keywords.isEmpty())
        {
            keywords = new ArrayList<Keyword>();
            addKeywords(BaseApplication.getApplication().getMenuRepository().mainMenuStorage.loadFromStorageSynchronized());
        }
        return keywords;
    }

    private static void addKeywords(List<MenuBase> menus)
    {
        for (MenuBase menu : menus)
        {
            // A list entry becomes a keyword named by its title, with the entry's keyword and null
            // as the third argument. For example, a menu of [list A, folder [list B]] gives A, B;
            // folders with null sub-menus and other menu types are skipped.
            if (menu instanceof MenuListContent)
            {
                keywords.add(new Keyword(menu.getTitle(), ((MenuListContent) menu).getKeyword(), null));
            }
            else if (menu instanceof MenuFolder && ((MenuFolder) menu).getSubMenus() != null)
            {
                addKeywords(((MenuFolder) menu).getSubMenus());
            }
        }
    }
}
