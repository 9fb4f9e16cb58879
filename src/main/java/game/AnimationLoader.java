/*
 * Supplies animation groups on request: group 0 is loaded from the "ani0" resource on the first
 * call and cached in slot 0 of ResourceManager.imageBank, later calls return that cached entry,
 * and every other id yields null.
 */
package game;

import com.dralatec.bin.BinResource;
import com.dralatec.tiles.GroupSource;

public final class AnimationLoader implements GroupSource {

    @Override
    public final BinResource getGroup(int groupId) {
        BinResource bin;

        switch (groupId) {
            case 0:
                // 若动画组未加载，加载 ani0 资源并放进图库
                if (ResourceManager.imageBank.items[0] == null) {
                    bin = BinResource.load("ani0");
                    ResourceManager.imageBank.add(0, bin);
                }
                // 直接返回该组
                bin = ResourceManager.imageBank.items[0];
                break;

            default:
                bin = null;
        }

        return bin;
    }
}
