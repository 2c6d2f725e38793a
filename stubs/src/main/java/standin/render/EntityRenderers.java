// Stand-in for the game's entity render dispatcher and frame loop: builds the entity renderers at client start, renders each frame's villagers, and keeps what was submitted for read-back.
package standin.render;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10080;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_5617;
import net.minecraft.class_963;

public final class EntityRenderers {
	public static final String WORLD = "world";
	public static final String GUI = "gui";

	/**
	 * One body submitted: the entity it came from and its body yaw then, texture, model object (e.g. a GalleNorModel),
	 * the angles {x, y, z} of every model part after posing, the armour pieces drawn on it,
	 * and for GUI draws the box and the scissor active then (null otherwise).
	 */
	public record Submission(String source, int entityId, float bodyYaw, class_2960 texture, Model<?> model, Map<String, float[]> pose, List<class_1799> armour, int[] box, int[] scissor) {
		public float[] rightArm() {
			return this.pose.get("right_arm");
		}

		public float[] leftArm() {
			return this.pose.get("left_arm");
		}
	}

	/** Everything submitted since the last clear(), in order. */
	public static final List<Submission> SUBMISSIONS = new ArrayList<>();

	private static class_963 villagerRenderer;

	private EntityRenderers() {
	}

	/** Client start: builds the villager renderer from a renderer context. */
	public static void init(class_310 client) {
		class_5617.class_5618 context = new class_5617.class_5618(new ModelLoader(), new EquipmentRenderer());
		class_5617<class_963> villagers = class_963::new;
		villagerRenderer = villagers.create(context);
	}

	public static class_963 villagerRenderer() {
		if (villagerRenderer == null) {
			init(null);
		}
		return villagerRenderer;
	}

	/** One frame: every villager in the client's level is extracted and submitted. */
	public static void renderFrame(class_310 client) {
		if (client.field_1687 == null) {
			return;
		}
		class_12075 camera = new class_12075();
		for (class_1297 entity : List.copyOf(client.field_1687.entities())) {
			if (entity instanceof class_1646 villager) {
				class_4587 poses = new class_4587();
				poses.translate(villager.method_23317() - camera.x, villager.method_23318() - camera.y, villager.method_23321() - camera.z);
				submit(villager, poses, camera, WORLD, null, null);
			}
		}
	}

	/** Renders one entity through its renderer and records the submissions; only villagers have one. */
	public static void submit(class_1309 entity, class_4587 poses, class_12075 camera, String source, int[] box, int[] scissor) {
		if (!(entity instanceof class_1646 villager)) {
			return;
		}
		class_963 renderer = villagerRenderer();
		class_10080 state = renderer.method_55269();
		renderer.method_62567(villager, state, 1.0F);
		class_11659 collector = new class_11659();
		renderer.method_4054(state, poses, collector, camera);
		record(collector, source, villager.field_6220, box, scissor);
	}

	private static void record(class_11659 collector, String source, float bodyYaw, int[] box, int[] scissor) {
		Submission body = null;
		for (class_11659.Entry entry : collector.entries()) {
			if (entry.slot() == null) {
				body = new Submission(source, entry.entityId(), bodyYaw, entry.texture(), entry.model(), entry.pose(), new ArrayList<>(), box, scissor);
				SUBMISSIONS.add(body);
			} else if (body != null) {
				body.armour().add(entry.stack());
			}
		}
	}

	public static List<Submission> forEntity(int entityId) {
		List<Submission> found = new ArrayList<>();
		for (Submission submission : SUBMISSIONS) {
			if (submission.entityId() == entityId) {
				found.add(submission);
			}
		}
		return found;
	}

	public static List<Submission> fromSource(String source) {
		List<Submission> found = new ArrayList<>();
		for (Submission submission : SUBMISSIONS) {
			if (submission.source().equals(source)) {
				found.add(submission);
			}
		}
		return found;
	}

	public static void clear() {
		SUBMISSIONS.clear();
	}
}
