// Paper server stand-in: loads the plug-in named in plugin.yml, plays lines of text on it, prints what players get.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, CommandSender {
    private final PrintStream out;
    private final Map<String, Human> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final List<Drop> drops = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long now;

    @SuppressWarnings("unchecked")
    public StandInServer(PrintStream out) throws Exception {
        this.out = out;
        Bukkit.setServer(this);
        Map<String, Object> yml = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, Object>>) yml.get("commands")).forEach((name, command) -> {
            PluginCommand c = new PluginCommand();
            commands.put(name, c);
            for (Object alias : (List<Object>) command.getOrDefault("aliases", List.of())) commands.put(alias.toString(), c);
        });
        ((JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance()).onEnable();
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, UTF_8);
        StandInServer server = new StandInServer(out);
        new BufferedReader(new InputStreamReader(System.in, UTF_8)).lines().forEach(line -> {
            try { server.run(line); } catch (RuntimeException e) { out.println("error: " + e); }
        });
    }

    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].startsWith("/")) { command(this, w, 0); return; }
        if (w.length > 1 && w[1].startsWith("/")) { command(player(w[0]), w, 1); return; }
        switch (w[0]) {
            case "join" -> players.put(w[1], new Human(w[1], w.length > 2 ? at(w, 2) : new Location(world("world"), 0, 64, 0)));
            case "quit" -> players.remove(w[1]);
            case "tp" -> player(w[1]).location = at(w, 2);
            case "tick" -> { for (long n = w.length > 1 ? Long.parseLong(w[1]) : 1; n > 0; n--) tick(); }
            case "hit" -> {
                var event = new EntityDamageByEntityEvent(player(w[1]), player(w[2]));
                if (!fire(event).isCancelled()) player(w[2]).print("hurt by " + w[1]);
            }
            case "pickup" -> {
                Human p = player(w[1]);
                drops.stream().filter(d -> d.getWorld() == p.getWorld()).min(Comparator.comparingDouble(d -> d.location.distanceSquared(p.location)))
                        .ifPresent(d -> { drops.remove(d); p.addItem(d.item); });
            }
            case "use" -> { Human p = player(w[1]); fire(new PlayerInteractEvent(p, p.getItemInMainHand())); }
        }
    }

    private void command(CommandSender sender, String[] w, int at) {
        String label = w[at].substring(1);
        PluginCommand c = commands.get(label);
        if (c == null) { sender.sendMessage("Unknown command: /" + label); return; }
        // The returned boolean is ignored; a Paper server sends the command's plugin.yml usage
        // text when an executor returns false.
        try { c.getExecutor().onCommand(sender, c, label, Arrays.copyOfRange(w, at + 1, w.length)); }
        catch (RuntimeException e) { sender.sendMessage("An internal error occurred: " + e); }
    }

    private void tick() {
        for (Task t : tasks) if (now >= t.start && (now - t.start) % t.period == 0) t.task.run();
        now++;
    }

    private <E> E fire(E event) {
        for (Method m : handlers.keySet()) if (m.getParameterTypes()[0].isInstance(event)) {
            try { m.invoke(handlers.get(m), event); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
        }
        return event;
    }

    private Human player(String name) { return Objects.requireNonNull(players.get(name), "no player " + name); }

    private World world(String name) {
        return worlds.computeIfAbsent(name, n -> (location, item) -> {
            Drop d = new Drop(location.clone(), item, UUID.randomUUID());
            drops.add(d);
            out.println("[" + n + "] drop: " + item + " at " + location);
            return d;
        });
    }

    private Location at(String[] w, int i) {
        return new Location(world(w.length > i + 3 ? w[i + 3] : "world"), Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]));
    }

    public void sendMessage(String message) { out.println("[console] " + message); }
    public String getName() { return "console"; }
    public PluginManager getPluginManager() { return this; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public Collection<? extends Player> getOnlinePlayers() { return players.values(); }
    /**
     * Exact name only; Paper's getPlayer also accepts a case-insensitive name prefix.
     */
    public Player getPlayer(String name) { return players.get(name); }
    public WorldBorder createWorldBorder() {
        return new WorldBorder() {
            Location center;
            double size;
            public void setCenter(Location location) { center = location.clone(); }
            public void setSize(double size) { this.size = size; }
            // The warning distance is dropped; a real border keeps it.
            public void setWarningDistance(int distance) { }
            @Override public String toString() { return "center " + center + " size " + size; }
        };
    }

    public int broadcastMessage(String message) {
        sendMessage(message);
        players.values().forEach(p -> p.sendMessage(message));
        return players.size();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public annotated methods register; Bukkit also picks up the listener class's own
        // non-public handler methods.
        for (Method m : listener.getClass().getMethods()) if (m.isAnnotationPresent(EventHandler.class)) handlers.put(m, listener);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, now + delay, period));
        return tasks.get(tasks.size() - 1);
    }

    record Task(Runnable task, long start, long period) implements BukkitTask { }

    record Drop(Location location, ItemStack item, UUID id) implements Item {
        public Location getLocation() { return location.clone(); }
        public World getWorld() { return location.getWorld(); }
        public UUID getUniqueId() { return id; }
    }

    class Human implements Player, PlayerInventory {
        final String name;
        final List<ItemStack> items = new ArrayList<>();
        Location location;
        GameMode mode = GameMode.SURVIVAL;
        String actionBar, border = "none";
        Human(String name, Location location) { this.name = name; this.location = location; }
        void print(String what) { out.println("[" + name + "] " + what); }
        public String getName() { return name; }
        // By name: a player who comes back keeps the role.
        public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes(UTF_8)); }
        public Location getLocation() { return location.clone(); }
        public World getWorld() { return location.getWorld(); }
        public void sendMessage(String message) { print("message: " + message); }
        public void sendActionBar(String message) { if (!message.equals(actionBar)) print("action bar: " + (actionBar = message)); }
        public GameMode getGameMode() { return mode; }
        public void setGameMode(GameMode mode) { print("gamemode: " + (this.mode = mode)); }
        public void setWorldBorder(WorldBorder b) { String s = Objects.toString(b, "none"); if (!s.equals(border)) print("border: " + (border = s)); }
        public void playSound(Location location, Sound sound, float volume, float pitch) { print("sound: " + sound); }
        public PlayerInventory getInventory() { return this; }
        public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { print("title: " + title + " | " + subtitle); }
        public boolean addPotionEffect(PotionEffect effect) { print("effect: " + effect); return true; }
        public HashMap<Integer, ItemStack> addItem(ItemStack... added) { for (ItemStack i : added) print("item: " + i); items.addAll(List.of(added)); return new HashMap<>(); }
        /**
         * Gives null on an empty inventory, where Paper gives an AIR stack; the first item with a
         * positive amount stands for the held one.
         */
        public ItemStack getItemInMainHand() { items.removeIf(i -> i.getAmount() <= 0); return items.isEmpty() ? null : items.get(0); }
    }
}
