// Stand-in for Bukkit's AdvancementProgress: one player's awarded criteria of an advancement.
package org.bukkit.advancement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> awarded = new HashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    public Collection<String> getRemainingCriteria() {
        Collection<String> remaining = new ArrayList<>(advancement.getCriteria());
        remaining.removeAll(awarded);
        return remaining;
    }

    public boolean awardCriteria(String criterion) {
        // No PlayerAdvancementDoneEvent fires when the last criterion is awarded, unlike Bukkit.
        return advancement.getCriteria().contains(criterion) && awarded.add(criterion);
    }

    public boolean isDone() {
        return getRemainingCriteria().isEmpty();
    }
}
