// Stand-in for SectionedRecyclerViewAdapter 1.x (io.github.luizgrp, not served by any registry):
// a section that always shows its content rows.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {

    public StatelessSection(SectionParameters parameters) {
        super(parameters);
    }
}
