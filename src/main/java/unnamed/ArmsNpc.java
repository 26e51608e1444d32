package unnamed;

import game.engine.core.PakSprite;

/**
 * David, the maintenance man of the safe rooms: he sells and buys back arms and upgrades them.
 */
public final class ArmsNpc extends NpcBase {
    private int dialogStep;

    public ArmsNpc(Player owner) {
        super(owner);
        this.sprite = PakSprite.load(null, "NPC.pak", true, 1);
        this.animations = new AnimationSlot[1];
        this.animations[0] = new AnimationSlot(this, (byte) 7, (byte) -1, (byte) 0, (byte) 0);
        this.kind = 10;
        this.direction = 0;
    }

    /**
     * Two-step dialog, as George's: the first call shows his line, the next hides it and opens the
     * arms menu (choice kind 0: buy, sell, upgrade). Both parameters are ignored.
     */
    public final void handleDialog(int topic, int questId) {
        final GameScreen screen = (GameScreen) Zombie.screens[6];
        GameScreen.sceneLock.hold();
        switch (this.dialogStep) {
            case 0:
                if (screen.showDialog(0, "David:", "Weapons on the line, I can fix these weapons, but also to strengthen them and allow them more powerful. Bullets do not worry, I have here a lot.")) {
                    this.dialogStep++;
                }
                return;
            default:
                screen.hideDialog();
                GameScreen.sceneLock.release();
                this.dialogStep = 0;
                screen.showChoices(0, new String[]{"Arms purchases", "Arms sales", "Weapons Upgrade"});
        }
    }
}
