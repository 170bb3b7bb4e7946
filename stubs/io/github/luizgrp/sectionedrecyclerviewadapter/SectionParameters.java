// Stand-in for SectionedRecyclerViewAdapter 1.x (io.github.luizgrp, not served by any registry):
// the layout ids of one section (item layout, optional header and footer layouts).
package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * Unlike the library's, these parameters keep no loading, failed or empty layouts, only the item,
 * header and footer ones.
 */
public final class SectionParameters {
    final int itemResourceId;
    final Integer headerResourceId;
    final Integer footerResourceId;

    private SectionParameters(Builder builder) {
        this.itemResourceId = builder.itemResourceId;
        this.headerResourceId = builder.headerResourceId;
        this.footerResourceId = builder.footerResourceId;
    }

    public static class Builder {
        private final int itemResourceId;
        private Integer headerResourceId;
        private Integer footerResourceId;

        public Builder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public Builder footerResourceId(int footerResourceId) {
            this.footerResourceId = footerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
