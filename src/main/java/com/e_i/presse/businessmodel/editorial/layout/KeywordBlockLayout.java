package com.e_i.presse.businessmodel.editorial.layout;

/**
 * A layout base of {@link FrontPageLayout}
 *
 */
public class KeywordBlockLayout extends BlockLayoutBase {

    public static final long serialVersionUID = -563512417107309855L;

    public final String relativeUrl;

    public int numberOfItems;
    public BlockType blockType;

    /**
     * KeywordBlockLayout constructor
     *
     * @param title title of this block
     * @param relativeUrl query url for the endpoint to get data for this block
     * @param numberOfItems the number of items for this block
     * @param blockType the display type of this block
     */
    public KeywordBlockLayout(String title, String relativeUrl, int numberOfItems, BlockType blockType) {
        super(title);
        this.relativeUrl = relativeUrl;
        this.numberOfItems = numberOfItems;
        this.blockType = blockType;
    }

    public BlockType getBlockType() {
        return blockType;
    }

    /**
     * The relative url for the data of this block to get formatted url
     *
     * @return The query url for the endpoint to get data for this block
     */
    public String getRelativeUrl() {
        return relativeUrl;
    }

    /**
     * The number of items in this block
     *
     * @return The number of items of this block
     */
    public int getNumberOfItems() {
        return numberOfItems;
    }

    /**
     * Equality uses relativeUrl and numberOfItems only; title and blockType are ignored, and
     * hashCode uses the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof KeywordBlockLayout) {
            KeywordBlockLayout comparisonObject = (KeywordBlockLayout) o;
            // Throws NullPointerException when this layout's relativeUrl is null.
            return this.getRelativeUrl().equals(comparisonObject.getRelativeUrl()) && this.getNumberOfItems() == comparisonObject.getNumberOfItems();
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        int result = relativeUrl != null ? relativeUrl.hashCode() : 0;
        return 31 * result + numberOfItems;
    }
}
