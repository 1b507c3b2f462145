/*
 * Stand-in for Scene of the MobTech MobLink SDK: a deep-link scene to restore. No scene arrives
 * here, so it carries nothing.
 */
package com.mob.moblink;

public class Scene {
}
