package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The archive: one record in the record store "zombie" holding the player, the backpack, the
 * storage box, the story, the region and the options.
 */
public final class SaveData {
	private static final String STORE = "zombie";
	private Player player;

	/** The player whose game is archived. */
	public final void bindPlayer(final Player player) {
		this.player = player;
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
		final Player p = player != null ? player : GameScreen.player;
		final Assets a = Assets.instance;
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(p.level);
			out.writeInt(p.exp);
			out.writeInt(p.gold);
			out.writeInt(p.skillPoints);
			out.writeInt(p.hp);
			out.writeInt(p.energy);
			for (int i = 0; i < p.skills.length; i++) {
				out.writeBoolean(p.skills[i]);
			}
			out.writeInt(p.getWeaponSlot());
			out.writeInt(p.stage);
			out.writeInt(GameScreen.controller.topic);
			out.writeInt(p.quest != null ? p.quest.questId : 0);
			out.writeInt(a.worldPak.region);
			out.writeBoolean(a.options.sound);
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

	/** Reads the archive into the player and the world, and loads the archived region. */
	final void read() {
		final Player p = GameScreen.player;
		final Assets a = Assets.instance;
		try {
			final RecordStore store = RecordStore.openRecordStore(STORE, false);
			final DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			store.closeRecordStore();
			p.level = in.readInt();
			p.exp = in.readInt();
			p.gold = in.readInt();
			p.skillPoints = in.readInt();
			p.hp = in.readInt();
			p.energy = in.readInt();
			for (int i = 0; i < p.skills.length; i++) {
				p.skills[i] = in.readBoolean();
			}
			final int weaponSlot = in.readInt();
			p.stage = in.readInt();
			GameScreen.controller.topic = in.readInt();
			p.quest = QuestBase.create(in.readInt());
			final int region = in.readInt();
			a.options.sound = in.readBoolean();
			a.inventory = readInventory(in, 12);
			a.storage = readInventory(in, 64);
			p.refresh();
			if (weaponSlot != -1) {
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
