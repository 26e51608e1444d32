/*
 * Runs a storage NPC that uses a static sprite from NPC.pak, never moves and ignores damage. Every
 * talk opens choice menu 2 with Archive and Storage box at once, with no dialog text, step counter
 * or scene lock.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.PakSprite;

public final class StorageNpc extends NpcBase {
    private static int counter = 0;

    public StorageNpc(Player owner) {
        super(owner);
        StorageNpc entity = this;
        entity.sprite = PakSprite.load(null, "NPC.pak", true, 1);
        entity.animations = new AnimationSlot[1];
        int slot = 0;
        // It uses the same pak as the professor but a different animation value, 6, in its only
        // slot.
        entity.animations[slot] = new AnimationSlot(entity, (byte) 6, (byte) -1, (byte) 0, (byte) 0);
        int dir = 0;
        entity.direction = dir;
    }

    public final void think(Player owner) {
    }

    public final void onPointer(int x, int y) {
        setPosition(x, y);
    }

    public final void takeDamage(int damage){}

    /**
     * Topic and questId are ignored, and each call just reopens the menu.
     */
    public final void handleDialog(int topic, int questId) {
        final GameScreen gs = (GameScreen) Zombie.screens[6];
        String[] options = new String[2];
        int optionIndex = 0;
        options[optionIndex] = "Archive";
        optionIndex = 1;
        options[optionIndex] = "Storage box";
        byte menuId = 2;
        gs.showChoices(menuId, options);
    }

    public final void paint(Graphics g, int x, int y, boolean isFlipped) {
        super.paint(g, x, y, isFlipped);
    }
}
