/*
 * Runs a timed hide-and-seek round as a Bukkit plugin: an admin command assigns seeker and hider
 * roles, hands out a marked stick and starts a countdown. A repeating task advances a tick counter
 * while the round runs. Each tick it shows the remaining time, puts a small world border around
 * any hider with a seeker nearby, and every so often drops named wool near a random hider. A
 * seeker who hits a hider while holding the wand turns that hider into a spectator, which is how a
 * hider counts as found. The round ends when time runs out or no online hider is left outside
 * spectator mode, and the shared running flag gates the timer and both event handlers.
 */
package com.example.hideandseek;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.WorldBorder;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Registers itself both as the event listener and as the executor of the hideandseek command, so
 * all game state lives in this one instance's fields.
 */
public class HideAndSeek extends JavaPlugin implements Listener, CommandExecutor {

    public enum Role { NONE, SEEKER, HIDER }

    /**
     * Set by the start subcommand and cleared by reset or finishGame; while false the timer does
     * nothing and both event handlers return at once.
     */
    private boolean running = false;
    /**
     * Tick count at which the round ends, compared against ticks; start sets it to seconds times
     * 20, so the default 300 seconds gives 6000.
     */
    private long endTick = 0;
    // Тики с начала текущей игры
    private long ticks = 0;
    /**
     * Roles are keyed by player UUID, and players absent from the map count as NONE; entries are
     * only removed by reset, so getTotalHiders can include players who left while getAliveHiders
     * counts only online ones.
     */
    private final Map<UUID, Role> roles = new HashMap<>();

    /**
     * Display names are the only marker for custom items; isWand and onRightClick compare them as
     * exact strings, so items already handed out stop matching if a name here changes.
     */
    private static final String WAND_NAME = "" + ChatColor.GOLD + ChatColor.BOLD + "Палочка Искателя";
    private static final String INVIS_WOOL_NAME = "" + ChatColor.RED + ChatColor.BOLD + "Невидимость на 5 сек (ПКМ)";
    private static final String TRAP_WOOL_NAME = "" + ChatColor.DARK_PURPLE + ChatColor.BOLD + "Загадочный бафф (ПКМ)";

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        // requireNonNull makes enabling fail with an exception if the hideandseek command is not
        // declared for this plugin.
        Objects.requireNonNull(getCommand("hideandseek")).setExecutor(this);

        // Runs every server tick with no delay, so at 20 ticks per second the values 20, 300 and
        // 10 below mean one second, fifteen seconds and half a second.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!running) return;
                ticks++;
                long leftTicks = endTick - ticks;
                // Time is checked before the hider count, so an expired timer ends the round as a
                // hider win.
                if (leftTicks <= 0) { finishGame(false); return; }
                // The total-hiders check keeps a round with no assigned hiders from ending at once
                // as a seeker win; such a round runs until time expires.
                if (getAliveHiders() == 0 && getTotalHiders() > 0) { finishGame(true); return; }

                // Каждый 15 сек спавним предмет баффа
                if (ticks % 300 == 0) spawnBuffItem();

                // Integer division drops the partial second, e.g. 119 ticks left shows 5 seconds.
                long secondsLeft = leftTicks / 20;
                String timeMsg = "" + ChatColor.GOLD + ChatColor.BOLD + "Осталось времени: " + formatSeconds(secondsLeft);

                // Seekers are collected during the action-bar loop so that the proximity check
                // below only loops over them.
                List<Player> seekers = new ArrayList<>();
                for (Player p : Bukkit.getOnlinePlayers()){
                    p.sendActionBar(timeMsg);
                    if(getRole(p)==Role.SEEKER) seekers.add(p);
                }

                for (Player p : Bukkit.getOnlinePlayers()){
                    if(getRole(p)!=Role.HIDER || p.getGameMode()==GameMode.SPECTATOR) continue;
                    boolean seekerNear=false;
                    for(Player s: seekers){
                        // Squared distance avoids a square root, and 12*12 means any seeker within
                        // 12 blocks counts; the world check comes first because distanceSquared
                        // throws for locations in different worlds.
                        if(p.getWorld().equals(s.getWorld()) && p.getLocation().distanceSquared(s.getLocation()) <= 12*12){
                            seekerNear=true; break;
                        }
                    }
                    if(seekerNear){
                        // A new 10-block border centred on the hider is set every tick while a
                        // seeker is near, so it moves with the hider and keeps them within about 5
                        // blocks each way; setting null restores the world's own border.
                        WorldBorder border = Bukkit.createWorldBorder();
                        border.setCenter(p.getLocation());
                        border.setSize(10);
                        border.setWarningDistance(15); // Ограничение 10x10
                        p.setWorldBorder(border);
                        // The modulo plays the click twice a second instead of every tick.
                        if (ticks % 10 == 0) p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 0.25f, 1.2f);
                    } else { p.setWorldBorder(null); }
                }
            }
        }.runTaskTimer(this,0L,1L);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
        if(args.length == 0){
            sender.sendMessage(ChatColor.RED + "Использование: /hs <start|setrole|wand|reset>");
            return true;
        }
        switch(args[0].toLowerCase()){
            case "start":
                // A non-numeric duration makes parseLong throw NumberFormatException out of this
                // method. Starting does not touch roles or game modes, so hiders found in an
                // earlier round stay spectators until reset.
                long seconds = args.length > 1 ? Long.parseLong(args[1]) : 300;
                running = true; ticks = 0; endTick = seconds * 20;
                Bukkit.broadcastMessage("" + ChatColor.YELLOW + ChatColor.BOLD + "ПРЯТКИ НАЧАЛИСЬ! Время: " + formatSeconds(seconds));
                break;
            case "reset":
                // Hiders must be restored to survival before roles.clear, because after clearing
                // getRole returns NONE and they can no longer be identified.
                for(Player p : Bukkit.getOnlinePlayers()) if(getRole(p)==Role.HIDER && p.getGameMode()==GameMode.SPECTATOR) p.setGameMode(GameMode.SURVIVAL);
                running = false; roles.clear();
                for(Player p : Bukkit.getOnlinePlayers()) p.setWorldBorder(null);
                sender.sendMessage(ChatColor.GREEN + "Прятки сброшены!"); break;
            case "wand":
                // With no name given, the sender gets the wand only if it is a player; an unknown
                // name or a console sender gets nothing and no message.
                Player target = args.length > 1 ? Bukkit.getPlayer(args[1]) : (sender instanceof Player ? (Player)sender : null);
                if (target != null) { giveWand(target); sender.sendMessage(ChatColor.GREEN + "Палочка выдана игроку " + target.getName()); }
                break;
            case "setrole":
                if(args.length < 3) return true;
                Player p = Bukkit.getPlayer(args[1]);
                // Any third argument other than seeker, in any case, assigns HIDER; only reset
                // brings a player back to NONE.
                if(p!=null){ Role r = args[2].equalsIgnoreCase("seeker") ? Role.SEEKER : Role.HIDER; roles.put(p.getUniqueId(),r); sender.sendMessage(ChatColor.GREEN + "Игроку " + p.getName() + " установлена роль " + r); }
                break;
        }
        return true;
    }

    /**
     * The wand is a plain stick; only the display name set here makes isWand accept it.
     */
    private void giveWand(Player player) {
        ItemStack wand = new ItemStack(Material.STICK);
        ItemMeta meta = wand.getItemMeta();
        if (meta != null) { meta.setDisplayName(WAND_NAME); wand.setItemMeta(meta); }
        player.getInventory().addItem(wand);
    }

    /**
     * Picks a random non-spectator hider and drops one item near them; if there is no such hider,
     * nothing spawns.
     */
    private void spawnBuffItem() {
        List<Player> hiders = new ArrayList<>();
        for(Player p : Bukkit.getOnlinePlayers()) {
            if(getRole(p) == Role.HIDER && p.getGameMode() != GameMode.SPECTATOR) hiders.add(p);
        }
        if(hiders.isEmpty()) return;
        
        Random rand = new Random();
        Player target = hiders.get(rand.nextInt(hiders.size()));
        // Each horizontal offset is (nextDouble - 0.5) * 10, so between -5 and 5 blocks, e.g. 0.8
        // gives +3, and the drop point is one block above the hider's feet.
        Location loc = target.getLocation().add((rand.nextDouble()-0.5)*10, 1, (rand.nextDouble()-0.5)*10);
        
        ItemStack item;
        if (rand.nextFloat() < 0.15f) { // 15% шанс на предмет-ловушку (Черная шерсть)
            item = new ItemStack(Material.BLACK_WOOL);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) { meta.setDisplayName(TRAP_WOOL_NAME); item.setItemMeta(meta); }
        } else { // Обычный предмет (Красная шерсть)
            item = new ItemStack(Material.RED_WOOL);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) { meta.setDisplayName(INVIS_WOOL_NAME); item.setItemMeta(meta); }
        }
        target.getWorld().dropItem(loc, item);
    }

    @EventHandler
    public void onAttack(EntityDamageByEntityEvent event){
        if(!running) return;
        if(event.getDamager() instanceof Player attacker && event.getEntity() instanceof Player target){
            if(getRole(attacker) != Role.SEEKER || !isWand(attacker.getInventory().getItemInMainHand())) return;
            if(getRole(target) != Role.HIDER || target.getGameMode() == GameMode.SPECTATOR) return;
            
            // Cancelling stops the wand hit from dealing damage, and spectator mode then marks the
            // hider as found for getAliveHiders.
            event.setCancelled(true);
            target.setGameMode(GameMode.SPECTATOR);
            target.setWorldBorder(null);
            Bukkit.broadcastMessage("" + ChatColor.RED + ChatColor.BOLD + attacker.getName() + " нашёл " + target.getName() + "!");
            target.sendTitle("" + ChatColor.RED + ChatColor.BOLD + "ВЫ ПРОИГРАЛИ!", "", 10, 60, 10);
            // Ends the round at once instead of waiting for the next timer tick.
            if(getAliveHiders()==0 && getTotalHiders()>0) finishGame(true);
        }
    }

    @EventHandler
    public void onRightClick(PlayerInteractEvent event){
        if(!running) return;
        ItemStack item = event.getItem();
        if(item == null || !item.hasItemMeta()) return;
        Player player = event.getPlayer();
        // Items are matched by display name only, not by material or by the player's role.
        String name = item.getItemMeta().getDisplayName();

        if (name.equals(INVIS_WOOL_NAME)) {
            event.setCancelled(true);
            // Uses up one item from the held stack.
            item.setAmount(item.getAmount() - 1);
            player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100, 0)); // 5 секунд невидимости
            player.sendMessage("" + ChatColor.GREEN + ChatColor.BOLD + "Вы получили НЕВИДИМОСТЬ на 5 секунд!");
            player.playSound(player.getLocation(), Sound.BLOCK_BREWING_STAND_BREW, 0.8f, 1.2f);
        } 
        else if (name.equals(TRAP_WOOL_NAME)) {
            event.setCancelled(true);
            item.setAmount(item.getAmount() - 1);
            player.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 60, 0)); // 3 секунды подсветки
            player.sendMessage("" + ChatColor.RED + ChatColor.BOLD + "О нет! Это была ЛОВУШКА! Вы подсвечены на 3 секунды!");
            player.playSound(player.getLocation(), Sound.ENTITY_ELDER_GUARDIAN_CURSE, 0.5f, 1.0f);
        }
    }

    /**
     * Only clears the running flag and the borders; roles and spectator modes remain until reset.
     */
    private void finishGame(boolean seekerWon){
        running=false;
        for(Player p:Bukkit.getOnlinePlayers()) p.setWorldBorder(null);
        if(seekerWon) Bukkit.broadcastMessage("" + ChatColor.RED + ChatColor.BOLD + "Искатель Победил!");
        else Bukkit.broadcastMessage("" + ChatColor.GREEN + ChatColor.BOLD + "Время вышло — прячущиеся победили!");
    }

    private Role getRole(Player p){ return roles.getOrDefault(p.getUniqueId(),Role.NONE); }
    /**
     * Counts every HIDER entry in the map, online or not.
     */
    private int getTotalHiders() { return (int) roles.values().stream().filter(r->r==Role.HIDER).count(); }
    /**
     * A hider is alive when they are online, have the HIDER role and are not in spectator mode.
     */
    private int getAliveHiders() { return (int) Bukkit.getOnlinePlayers().stream().filter(p->getRole(p)==Role.HIDER && p.getGameMode()!=GameMode.SPECTATOR).count(); }
    /**
     * Null, nameless or non-stick items fail the check.
     */
    private boolean isWand(ItemStack item){ return item!=null && item.getType()==Material.STICK && item.hasItemMeta() && WAND_NAME.equals(item.getItemMeta().getDisplayName()); }
    /**
     * For example, 125 gives 2 minutes 5 seconds, while 45 has no minute part and shows only
     * seconds.
     */
    private String formatSeconds(long sec){ return sec/60>0? sec/60+" мин "+sec%60+" сек" : sec+" сек"; }
}
