package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The archive: one record in the record store "zombie" holding the options, then the player, the
 * story, the quest under way with what it has counted, Alicia's place in her talk, the region, the
 * backpack and the storage box.
 */
public final class SaveData {
	private static final String STORE = "zombie";

	/**
	 * The archive always holds GameScreen.player, the player in play, so no player is kept here:
	 * a new game's loading finds none to bind (its first step released the last one), and one kept
	 * from an earlier game would be archived in place of the player playing.
	 */
	public final void bindPlayer(final Player player) {
	}

	final boolean exists() {
		try {
			final String[] names = RecordStore.listRecordStores();
			for (int i = 0; names != null && i < names.length; i++) {
				if (STORE.equals(names[i])) {
					return true;
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return false;
	}

	final void write() {
		final Player p = GameScreen.player;
		final Assets a = Assets.instance;
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final DataOutputStream out = new DataOutputStream(bytes);
			out.writeBoolean(a.options.sound);
			out.writeInt(p.level);
			out.writeInt(p.exp);
			out.writeInt(p.gold);
			out.writeInt(p.skillPoints);
			out.writeInt(p.hp);
			out.writeInt(p.mp);
			out.writeInt(p.energy);
			for (int i = 0; i < p.skills.length; i++) {
				out.writeBoolean(p.skills[i]);
			}
			out.writeInt(p.getWeaponSlot());
			out.writeInt(p.stage);
			out.writeInt(GameScreen.controller.topic);
			out.writeBoolean(MissionTracker.getInstance().enabled);
			out.writeInt(MissionTracker.getInstance().activeMission);
			out.writeInt(p.quest != null ? p.quest.questId : 0);
			for (int i = 0; i < QuestBase.KINDS; i++) {
				out.writeInt(p.quest != null ? p.quest.counted[i] : 0);
			}
			out.writeInt(TutorialNpc.getStep());
			out.writeBoolean(QuestOfferScreen.getInstance().isConfirmed());
			out.writeInt(a.worldPak.region);
			writeInventory(out, a.inventory);
			writeInventory(out, a.storage);
			final byte[] data = bytes.toByteArray();
			final RecordStore store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/** The archived options, read when the game starts. */
	final void readOptions(final Options options) {
		try {
			options.sound = open().readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the archive into the player and the world, and loads the archived region. The options
	 * stay as they are: the archive's were read at the start, and the settings may have changed
	 * them since.
	 */
	final void read() {
		final Player p = GameScreen.player;
		final Assets a = Assets.instance;
		try {
			final DataInputStream in = open();
			in.readBoolean();
			p.level = in.readInt();
			p.exp = in.readInt();
			p.gold = in.readInt();
			p.skillPoints = in.readInt();
			p.hp = in.readInt();
			p.mp = in.readInt();
			p.energy = in.readInt();
			for (int i = 0; i < p.skills.length; i++) {
				p.skills[i] = in.readBoolean();
			}
			final int weaponSlot = in.readInt();
			p.stage = in.readInt();
			GameScreen.controller.topic = in.readInt();
			if (in.readBoolean()) {
				MissionTracker.getInstance().activate();
			}
			MissionTracker.getInstance().activeMission = in.readInt();
			// the quest under way counts again what it had counted, and is the one on offer too, as
			// it was when accepted (Alicia accepts it once more at her next step)
			p.quest = QuestBase.create(in.readInt(), GameScreen.controller.topic);
			for (int i = 0; i < QuestBase.KINDS; i++) {
				final int n = in.readInt();
				if (p.quest != null && n != 0) {
					p.quest.count(i, n);
				}
			}
			a.nextQuest = p.quest;
			if (p.quest != null) {
				p.taskId = p.quest.questId;
			}
			TutorialNpc.setStep(in.readInt());
			QuestOfferScreen.getInstance().confirmed = in.readBoolean();
			final int region = in.readInt();
			a.inventory = readInventory(in, 12);
			a.storage = readInventory(in, 64);
			p.refresh();
			for (int i = 0; i < a.inventory.size(); i++) {
				final InventorySlot slot = a.inventory.getSlot(i);
				final Arm arm = slot != null && slot.type == 2 ? a.armCatalog.getArm(slot.id) : null;
				if (arm != null && arm.slotType == 3 && slot.equipped != 0) {
					// as MenuScreen sets it when the armour is put on
					p.setDamageReduction(arm.getAttack(0) / 100);
				}
			}
			if (a.inventory.getSlot(weaponSlot) != null) {
				MenuScreen.equipSlot(weaponSlot);
				p.setWeaponSlot(weaponSlot);
			}
			GameScreen.getInstance().loadScene(region);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	private static DataInputStream open() throws RecordStoreException {
		final RecordStore store = RecordStore.openRecordStore(STORE, false);
		final byte[] data = store.getRecord(1);
		store.closeRecordStore();
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	private static void writeInventory(final DataOutputStream out, final Inventory inventory) throws IOException {
		for (int i = 0; i < inventory.size(); i++) {
			final InventorySlot slot = inventory.getSlot(i);
			out.writeByte(slot == null ? 0 : slot.type);
			if (slot != null) {
				out.writeInt(slot.id);
				out.writeInt(slot.count);
				out.writeByte(slot.level);
				out.writeByte(slot.equipped);
			}
		}
	}

	private static Inventory readInventory(final DataInputStream in, final int size) throws IOException {
		final Inventory inventory = new Inventory(size);
		for (int i = 0; i < size; i++) {
			final byte type = in.readByte();
			if (type != 0) {
				inventory.put(i, type, in.readInt(), in.readInt(), in.readByte(), in.readByte());
			}
		}
		return inventory;
	}
}
