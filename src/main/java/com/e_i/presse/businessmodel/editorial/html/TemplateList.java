/*
 * Holds HTML template strings keyed by TemplateType. It is a plain HashMap, so callers fill it
 * with put and each getter below reads one fixed key. A getter returns null when its key was never
 * put, and a later put for the same key replaces the earlier template.
 */
package com.e_i.presse.businessmodel.editorial.html;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A map of the HTML Templates
 */
public class TemplateList extends HashMap<TemplateType, String> implements Serializable{

    public static final long serialVersionUID = -3289280166117336193L;

    public String getGlobalTemplate() {
        return get(TemplateType.GLOBAL);
    }

    public String getPaywallTemplate() {
        return get(TemplateType.PAYWALL);
    }

    public String getStandFirstTemplate() {
        return get(TemplateType.STAND_FIRST);
    }

    /**
     * The plain headline template is read from NO_IMAGE and the image variant from IMAGE, so both
     * headline getters rely on those two keys being filled.
     */
    public String getHeadLineTemplate() {
        return get(TemplateType.NO_IMAGE);
    }

    public String getHeadLineWithImageTemplate() {
        return get(TemplateType.IMAGE);
    }

    public String getDidomiTemplate() {return get(TemplateType.DIDOMI);}

    public String getEssentialPaywallTemplate() {return get(TemplateType.ESSENTIAL_PAYWALL);}

    public String getRelatedContentTemplate() {return get(TemplateType.RELATED_CONTENT);}

    public String getRelatedContentsTemplate() {return get(TemplateType.RELATED_LIST);}

    public String getCommentTemplate() {return get(TemplateType.COMMENT);}

    public String getNoCommentTemplate() {return get(TemplateType.COMMENT_NO);}

    public String getCommentListTemplate() {return get(TemplateType.COMMENT_LIST);}

    public String getCommentHeaderTemplate() {return get(TemplateType.COMMENT_HEADER);}

    /**
     * The single-keyword template reads TAG while getKeywordsTemplate reads TAG_LIST; in the same
     * way getRelatedContentTemplate reads RELATED_CONTENT and getRelatedContentsTemplate reads
     * RELATED_LIST.
     */
    public String getKeywordTemplate() {return get(TemplateType.TAG);}

    public String getImgTemplate() {return get(TemplateType.IMG);}

    public String getKeywordsTemplate() {return get(TemplateType.TAG_LIST);}

    public String getDfpTemplate() {
        return get(TemplateType.DFP_PUB);
    }

    public String getActionsTemplate() {
        return get(TemplateType.ACTIONS);
    }

    public String getMetasTemplate() {
        return get(TemplateType.META_ARTICLE);
    }

    public String getTaboolanTemplate() { return get(TemplateType.TABOOLA);}
}
