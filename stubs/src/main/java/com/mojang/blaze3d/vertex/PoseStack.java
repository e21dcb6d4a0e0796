// Stand-in for Mojang's PoseStack: the same stack of pose matrices as class_4587.
package com.mojang.blaze3d.vertex;

import net.minecraft.class_4587;

public class PoseStack extends class_4587 {
}
