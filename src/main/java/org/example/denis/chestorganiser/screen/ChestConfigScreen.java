/*
 * Client-side container screen that edits one chest's sorting setup (built-in categories,
 * per-category blacklist and whitelist, item overrides) and the server-wide custom categories. It
 * switches among five views kept in currentView: rebuildView creates that view's widgets, renderBg
 * draws its panels and item grids, and the mouse, scroll and key handlers work out the same layout
 * numbers again to map pointer positions back to items. Each edit is applied first to the local
 * configData or customCategoryData, so the screen redraws at once, and is then sent to the server
 * as a packet. The static receive methods let server syncs replace those local copies on the open
 * screen, or stage them until the next screen is constructed. The override-panel geometry is
 * computed the same way in renderMainBg, render, mouseClicked, mouseDragged and mouseScrolled, so
 * a change to one must be copied to all of them.
 */
package org.example.denis.chestorganiser.screen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.example.denis.chestorganiser.category.CategoryRegistry;
import org.example.denis.chestorganiser.category.ItemCategory;
import org.example.denis.chestorganiser.data.ChestConfigData;
import org.example.denis.chestorganiser.data.CustomCategoryStorage;
import org.example.denis.chestorganiser.menu.ChestConfigMenu;
import org.example.denis.chestorganiser.network.CustomCategoryPacket;
import org.example.denis.chestorganiser.network.OverrideItemPacket;
import org.example.denis.chestorganiser.network.ToggleCategoryPacket;
import org.example.denis.chestorganiser.network.ToggleCustomCategoryPacket;
import org.example.denis.chestorganiser.network.ToggleItemPacket;

/**
 * Built on ChestConfigMenu, which supplies the chest position and starting config data; all
 * visible content comes from the custom panels and widgets built here.
 */
public class ChestConfigScreen extends AbstractContainerScreen<ChestConfigMenu> {


    //static staging for configData
    //sync data that arrives while no screen is open
    //gets stashed here until the screen is constructed, then picked up and cleared

    private static ChestConfigData pendingConfigData = null;
    /**
     * Position of the staged config; the constructor uses pendingConfigData only when this equals
     * the new screen's chest, so data synced for another chest is never shown here.
     */
    private static BlockPos pendingChestPos = null;
    /**
     * Staged custom category storage; unlike the config pair it has no position, because
     * receiveCustomCategoriesSync applies the category list to whichever screen is open.
     */
    private static CustomCategoryStorage pendingCustomCategories = null;

    // references to state on this instance


    private ChestConfigData configData;
    /**
     * Client mirror of the server custom categories; edits change it immediately so grid borders
     * update on the next frame, and receiveCustomCategoriesSync replaces the whole object when a
     * new list arrives.
     */
    private CustomCategoryStorage customCategoryData;
    /**
     * Read once from the menu; it tags every chest-specific packet and is compared with the
     * position of each incoming config sync.
     */
    private final BlockPos chestPos;

    /**
     * Chooses which build and render methods run; setting currentView has effect only once
     * rebuildView runs, which also resizes the panel through applyViewSize.
     */
    private enum View {
        MAIN,       // category/override list
        EDIT,       // full item grid for a built-in or custom category
        CUSTOM,     // full item grid => add/remove overrides
        CREATE_CAT, // text input => create new server custom category
        RENAME_CAT  // text input => rename existing custom category
    }

    private View currentView = View.MAIN;
    /**
     * In the EDIT view exactly one of these two is non-null: editingCategory when a built-in
     * category's Edit button opened it, editingCustomCategory when a custom category's gear button
     * did; the rename view also uses editingCustomCategory as the name being renamed.
     */
    private ItemCategory editingCategory = null;
    private String editingCustomCategory = null;
    /**
     * Base item list for the EDIT view; for a built-in category it holds every registered item
     * except air.
     */
    private List<Item> editViewItems = new ArrayList<>();

    /**
     * One text box shared by four views: item search in EDIT and CUSTOM, name input in CREATE_CAT
     * and RENAME_CAT; rebuildView sets it to null so keyPressed and charTyped stop sending keys to
     * a box from the previous view.
     */
    private EditBox searchBox;
    private EditBox customCategorySearchBox;
    /**
     * These strings outlive widget rebuilds: every rebuild creates new EditBoxes and fills them
     * from these fields, so typed text survives a refresh.
     */
    private String lastSearchQuery = "";
    private String lastCustomSearchQuery = "";
    /**
     * Filtered and sorted list drawn by renderGridBg; a grid index maps straight to
     * displayItems.get(index), and the click, drag and select-all code reads the same list, so it
     * has to be recomputed after any filter, query or mode change.
     */
    private List<Item> displayItems = new ArrayList<>();
    /**
     * First visible grid row, so the top-left cell shows displayItems[gridScrollRow * 12]; the
     * click, drag and wheel handlers keep it within 0..max(0, totalRows - 10).
     */
    private int gridScrollRow = 0;
    /**
     * Side-tab filters for the CUSTOM and EDIT grids; null means the All tab. Each view's Back
     * button clears its own filter.
     */
    private ItemCategory customFilterCategory = null;
    private ItemCategory editFilterCategory = null;

    private enum SearchMode { CONTAINS, STARTS_WITH, ENDS_WITH, EXACT }
    /**
     * Decides how the query is compared with both the lowercase display name and the registry id;
     * EDIT and CUSTOM share the mode, so it carries over between them.
     */
    private SearchMode searchMode = SearchMode.CONTAINS;
    /**
     * Set on mouse-down over the matching scrollbar and cleared in mouseReleased; while one is
     * set, mouseDragged turns the pointer's vertical position into a scroll row.
     */
    private boolean draggingScrollbar = false;
    private boolean draggingCategoryScrollbar = false;
    private boolean draggingOverrideScrollbar = false;
    private boolean draggingCustomScrollbar = false;

    /**
     * Top visible entry of each scrolling list in the main view; they are clamped where they are
     * used because list lengths can change between frames.
     */
    private int categoryScrollRow = 0;
    private int customCatScrollRow = 0;
    private int overrideScrollRow = 0;
    /**
     * Two-step delete: the ✘ button stores a category name here and the rebuilt row shows a ✔
     * confirm button in its place; every other main-view button sets it back to null, which
     * cancels the pending delete.
     */
    private String pendingDeleteCategory = null;

    /**
     * Paint-style selection: mouse-down on a grid cell starts it, mouseDragged applies the same
     * action to each new cell the pointer enters, and mouseReleased ends it.
     */
    private boolean draggingGridSelection = false;
    /**
     * Display indices already handled in the current drag, so many drag events inside one cell
     * toggle that cell only once.
     */
    private Set<Integer> dragToggledIndices = new HashSet<>();
    /**
     * Taken from the first cell's state before it is toggled: a cell that was off makes the whole
     * drag add, and one that was on makes it remove.
     */
    private boolean dragToggleDirection = true; // true=adding, false=removing


    private static final int MAIN_CENTER_W      = 240;  // default categories panel
    private static final int MAIN_SIDEBAR_W     = 200;  // custom categories panel
    private static final int OVERRIDE_PANEL_W   = 80;   // overrides panel
    /**
     * 200 + 6 + 240 + 4 + 80 + 2 = 532: the three main panels with their gaps and margins; the
     * create and rename views reuse this width.
     */
    private static final int MAIN_WIDTH         = MAIN_SIDEBAR_W + 6 + MAIN_CENTER_W + 4 + OVERRIDE_PANEL_W + 2;
    private static final int MAIN_HEIGHT        = 300;
    /**
     * Width of the filter tab column in the EDIT and CUSTOM views; the grid starts after it at
     * leftPos + 80.
     */
    private static final int SIDEBAR_W          = 68;

    // edit grid layout. 12 cols, 10 rows visible
    private static final int GRID_COLS      = 12;
    private static final int GRID_ROWS      = 10;
    /**
     * A one-pixel border around a 16-pixel item icon, which is drawn at cell + 1.
     */
    private static final int CELL_SIZE      = 18;
    private static final int GRID_WIDTH     = GRID_COLS * CELL_SIZE;       // 216
    private static final int GRID_HEIGHT    = GRID_ROWS * CELL_SIZE;       // 180
    private static final int SCROLLBAR_W    = 10;

    /**
     * The grid views need 80 for the tab column and margin, 216 for the grid, a gap of 3 and 10
     * for the scrollbar, so the scrollbar ends at leftPos + 309 inside the 318-wide panel.
     */
    private static final int CUSTOM_VIEW_WIDTH  = 318;
    private static final int CUSTOM_VIEW_HEIGHT = 300;

    private static final int EDIT_VIEW_WIDTH    = 318;
    private static final int EDIT_VIEW_HEIGHT   = 300;

    private static final int BUTTON_HEIGHT      = 16;
    /**
     * ARGB colours for GuiGraphics.fill. In the grids COLOR_SELECTED marks included, member or
     * overridden items, COLOR_BLOCKED marks blacklisted items and hovered override icons,
     * COLOR_WHITELISTED marks added items, and COLOR_NORMAL marks the rest.
     */
    private static final int COLOR_BG             = 0xE61A1A2E;
    private static final int COLOR_HEADER         = 0xFF6C63FF;
    private static final int COLOR_CELL_BG        = 0xFF2A2A3E;
    private static final int COLOR_CELL_HOVER     = 0xFF3A3A5E;
    private static final int COLOR_SELECTED       = 0xFF00CC44;
    private static final int COLOR_BLOCKED        = 0xFFFF4444;
    private static final int COLOR_WHITELISTED    = 0xFF00BBDD;
    private static final int COLOR_NORMAL         = 0xFF555566;
    private static final int COLOR_TAB_ACTIVE     = 0xFF3D3D6B;
    private static final int COLOR_TAB_INACTIVE   = 0xFF262640;

    //hover tooltip support for grid views
    private Item hoveredItem = null;

    /**
     * Current panel size, set by applyViewSize for the active view and copied into imageWidth and
     * imageHeight; all layout offsets are measured from leftPos and topPos.
     */
    private int guiW;
    private int guiH;
    /**
     * Width of the centred name box and action button in the create and rename views: 220 there,
     * from MAIN_CENTER_W - 20.
     */
    private int btnW;
    
    private int overrideSectionTop;

    /**
     * Picks the starting config in this order: the menu's data if it is configured, else a staged
     * sync for this same chest, else the menu's unconfigured data, else a new empty
     * ChestConfigData.
     */
    public ChestConfigScreen(ChestConfigMenu menu, Inventory playerInv, Component title) {
 
        super(menu, playerInv, title);
        this.chestPos = menu.getChestPos();
    //reading from menu
    ChestConfigData menuData = menu.getConfigData();
    // A sync that arrived before the screen opened wins over menu data that is not yet configured,
    // but never over configured menu data.
    if (menuData != null && menuData.isConfigured()) {
        this.configData = new ChestConfigData(menuData);
    } else if (pendingConfigData != null
            && pendingChestPos != null
            && pendingChestPos.equals(chestPos)) {
        this.configData = new ChestConfigData(pendingConfigData);
    } else if (menuData != null) {
        this.configData = new ChestConfigData(menuData);
    } else {
        this.configData = new ChestConfigData();
    }

        // Uses the latest staged category list if one arrived; otherwise starts empty until
        // receiveCustomCategoriesSync fills it.
        if (pendingCustomCategories != null) {
            this.customCategoryData = pendingCustomCategories;
        } else {
            this.customCategoryData = new CustomCategoryStorage();
        }

        // Clears the staged config so a later screen for the same chest cannot pick up old data;
        // from now on config syncs reach this instance directly through activeScreen.
        pendingConfigData = null;
        pendingChestPos = null;
        activeScreen = this;
        // Sets imageWidth and imageHeight early; init runs applyViewSize again once the screen
        // size is known.
        applyViewSize();
    }

    /**
     * The single screen that sync packets update; the constructor sets it, and removed clears it
     * only if it still points at that screen.
     */
    private static ChestConfigScreen activeScreen = null;
    /**
     * Sends a config sync to the right place: an open screen for the same chest gets a new
     * ChestConfigData built from the data and rebuilds its widgets; when there is no screen, or it
     * shows another chest, the data and position are staged for the next constructor.
     */
    public static void receiveConfigSync(BlockPos pos, ChestConfigData data) {
        if (activeScreen != null && activeScreen.chestPos.equals(pos)) {
            activeScreen.configData = new ChestConfigData(data);
            // A rebuild is needed because button labels and outlines, such as the ✔/✘ prefixes,
            // are fixed when the widgets are built.
            activeScreen.rebuildView();
        } else {
            pendingConfigData = data;
            pendingChestPos = pos;
        }
    }

    /**
     * Builds a new CustomCategoryStorage from the name-to-ids map by creating each category and
     * then adding its ids one by one, so a category with an empty set still gets created.
     */
    public static void receiveCustomCategoriesSync(java.util.Map<String, java.util.Set<net.minecraft.resources.ResourceLocation>> categories) {
        CustomCategoryStorage dummy = new CustomCategoryStorage();
        for (var entry : categories.entrySet()) {
            dummy.createCategory(entry.getKey());
            for (var rl : entry.getValue()) {
                dummy.addItem(entry.getKey(), rl);
            }
        }
        // Custom categories carry no chest position, so any open screen takes the new storage and
        // rebuilds; with no screen open the storage is staged for the constructor.
        if (activeScreen != null) {
            activeScreen.customCategoryData = dummy;
            activeScreen.rebuildView();
        } else {
            pendingCustomCategories = dummy;
        }
    }

    @Override
    public void removed() {
        // The identity check keeps an older screen's close from unregistering a newer screen that
        // has already replaced activeScreen.
        super.removed();
        if (activeScreen == this) activeScreen = null;
    }

    // view size

    private void applyViewSize() {
        // MAIN is 532 by 300; EDIT and CUSTOM are 318 by 300; the create and rename forms reuse
        // the main size, so the panel keeps its size when moving between them and MAIN.
        switch (currentView) {
            case MAIN -> {
                guiW = MAIN_WIDTH;
                btnW = MAIN_CENTER_W - 20;
                guiH = MAIN_HEIGHT;
                overrideSectionTop = 296;
            }
            case EDIT -> {
                guiW = EDIT_VIEW_WIDTH;
                guiH = EDIT_VIEW_HEIGHT;
                btnW = 298;
            }
            case CUSTOM -> {
                guiW = CUSTOM_VIEW_WIDTH;
                guiH = CUSTOM_VIEW_HEIGHT;
                btnW = 298;
            }
            case CREATE_CAT, RENAME_CAT -> {
                guiW = MAIN_WIDTH;
                guiH = MAIN_HEIGHT;
                btnW = MAIN_CENTER_W - 20;
            }
        }
        // The base container screen reads imageWidth and imageHeight for centring, so they must
        // match guiW and guiH.
        imageWidth = guiW;
        imageHeight = guiH;
        if (currentView == View.MAIN) {
            // Centres the panel: a window 640 wide gives leftPos (640 - 532) / 2 = 54 in MAIN and
            // (640 - 318) / 2 = 161 in the grid views.
            leftPos = (width - MAIN_WIDTH) / 2;   // keeps renderBg and button alignment in sync
            topPos  = (height - MAIN_HEIGHT) / 2;
        } else {
            leftPos = (width - guiW) / 2;
            topPos  = (height - guiH) / 2;
        }
    }

    // ---- Init / rebuild ----


    @Override
    protected void init() {
        applyViewSize(); // image size must be set before super.init() centres the screen
        super.init();
        // Builds the widgets of the current view, so re-running init on a resize keeps the same
        // view, query and scroll state.
        rebuildView();
    }

    /**
     * Every button that changes currentView ends here. It drops all widgets, clears searchBox and
     * hoveredItem so no stale box gets keys and no stale tooltip is drawn, re-centres for the new
     * view's size, and then builds the new view.
     */
    private void rebuildView() {
        clearWidgets();
        searchBox = null;
        hoveredItem = null;
        applyViewSize();
        switch (currentView) {
            case MAIN       -> buildMainView();
            case EDIT       -> buildEditView();
            case CUSTOM     -> buildCustomView();
            case CREATE_CAT -> buildCreateCategoryView();
            case RENAME_CAT -> buildRenameCategoryView();
        }
    }

    // ---- Main view ----

    private void buildMainView() {
        // center panel - default categories (one row each)
        int rightPanelX = leftPos + MAIN_SIDEBAR_W + 6;
        // The default-categories column starts after the 200-wide sidebar and a 6-pixel gap, with
        // 6 more pixels of padding: x = leftPos + 212, content width 228.
        int rightPanelInner = rightPanelX + 6;
        int rightPanelW = MAIN_CENTER_W - 12;
        int startY = topPos + 42; // Leave room for "Default Categories" heading
        int btnH = 14;
        // ALL_UNSORTED is kept out of the list so it can sit on its own below the others, with a
        // full-width button and no Edit button.
        List<ItemCategory> builtInCategories = new ArrayList<>();
        for (ItemCategory cat : ItemCategory.values()) {
            if (cat != ItemCategory.ALL_UNSORTED) builtInCategories.add(cat);
        }
        int builtInCount = builtInCategories.size();
        int currentY = startY;
        // Rows stack by each button's own height plus 2, because a DynamicCategoryButton grows
        // taller when its label wraps.
        for (int i = 0; i < builtInCount; i++) {
            ItemCategory category = builtInCategories.get(i);
            boolean enabled = configData.isCategoryEnabled(category);
            // Create the button (auto-sizes based on text)
            DynamicCategoryButton catBtn = new DynamicCategoryButton(
                    rightPanelInner, currentY, rightPanelW - 42, // leave room for Edit
                    Component.literal((enabled ? "§a✔ " : "§c✘ ") + category.getDisplayName()),
                    enabled,
                    btn -> {
                        // Applies the toggle locally, sends it to the server by enum name, then
                        // rebuilds the main view so the ✔/✘ prefix and outline show the new state;
                        // a pending delete is cancelled first.
                        pendingDeleteCategory = null;
                        configData.toggleCategory(category);
                        PacketDistributor.sendToServer(new ToggleCategoryPacket(chestPos, category.name()));
                        buildMainViewRefresh();
                    }
            );
            addRenderableWidget(catBtn);
            // Edit button, match the button's height
            addRenderableWidget(Button.builder(Component.literal("§eEdit"), btn -> {
                pendingDeleteCategory = null;
                currentView = View.EDIT;
                editingCategory = category;
                editingCustomCategory = null;
                editViewItems = BuiltInRegistries.ITEM.stream()
                        .filter(item -> item != Items.AIR)
                        .collect(Collectors.toList());
                lastSearchQuery = "";
                gridScrollRow = 0;
                draggingScrollbar = false;
                rebuildView();
            }).bounds(rightPanelInner + rightPanelW - 40, currentY, 40, catBtn.getHeight()).build());
            currentY += catBtn.getHeight() + 2;
        }
        int afterBuiltIn = currentY;
        // ALL_UNSORTED gets an extra 4 pixels of space to set it apart from the built-in rows
        // above.
        int unsortedY = afterBuiltIn + 4;
        boolean unsortedEnabled = configData.isCategoryEnabled(ItemCategory.ALL_UNSORTED);
        DynamicCategoryButton unsortedBtn = new DynamicCategoryButton(
                rightPanelInner, unsortedY, rightPanelW,
                Component.literal((unsortedEnabled ? "§a✔ " : "§c✘ ") + ItemCategory.ALL_UNSORTED.getDisplayName()),
                unsortedEnabled,
                btn -> {
                    pendingDeleteCategory = null;
                    configData.toggleCategory(ItemCategory.ALL_UNSORTED);
                    PacketDistributor.sendToServer(new ToggleCategoryPacket(chestPos, ItemCategory.ALL_UNSORTED.name()));
                    buildMainViewRefresh();
                }
        );
        addRenderableWidget(unsortedBtn);
        int configureY = unsortedY + unsortedBtn.getHeight() + 6;
        addRenderableWidget(Button.builder(
                Component.literal("§6§l⚙ §r§6Configure specific items"), btn -> {
                    pendingDeleteCategory = null;
                    // Opens the CUSTOM grid, where clicks add or remove chest overrides over the
                    // whole item registry.
                    currentView = View.CUSTOM;
                    lastSearchQuery = "";
                    gridScrollRow = 0;
                    draggingScrollbar = false;
                    rebuildView();
                }).bounds(rightPanelInner, configureY, rightPanelW, BUTTON_HEIGHT).build());

        // custom categories panel (left sidebar)
        int sidebarX = leftPos + 6;
        // 200 - 18 = 182 pixels of content width, which leaves a strip at the panel's right edge.
        int sidebarW = MAIN_SIDEBAR_W - 18;
        int customStartY = topPos + 42;
        //server custom category
        customCategorySearchBox = new EditBox(font, sidebarX, customStartY,
                sidebarW, 14, Component.literal("Search Custom Categories")); // Typed search narrows custom categories.
        customCategorySearchBox.setHint(Component.literal("§7Search Categories..."));
        customCategorySearchBox.setMaxLength(30);
        customCategorySearchBox.setValue(lastCustomSearchQuery);
        customCategorySearchBox.setEditable(true);
        // Each keystroke stores the query, jumps back to the first matching category and rebuilds
        // the list; buildMainViewRefresh moves focus to the newly built search box.
        customCategorySearchBox.setResponder(query -> {
            lastCustomSearchQuery = query;
            customCatScrollRow = 0; // Search text resets the visible custom category page.
            buildMainViewRefresh();
        });
        addRenderableWidget(customCategorySearchBox);
        customStartY += 18;
        // Case-insensitive substring match, sorted case-insensitively; an empty query keeps every
        // category.
        List<String> customCategories = customCategoryData.getCategoryNames().stream()
                .filter(name -> lastCustomSearchQuery.isEmpty() ||
                        name.toLowerCase().contains(lastCustomSearchQuery.toLowerCase()))
                .sorted(String::compareToIgnoreCase)
                .collect(Collectors.toList()); // Filtered, sorted custom category list
        int customCount = customCategories.size();
        int maxPanelY = topPos + MAIN_HEIGHT - 34; // Reserve room at the bottom for the create custom category button.
        // Clamps the scroll row to 0..count-1 for the filtered list: with 5 matches and a stored
        // row of 8 it becomes 4, and with no matches it becomes 0.
        customCatScrollRow = Math.max(0, Math.min(customCatScrollRow, Math.max(0, customCount - 1)));
        // Rows are listed from the scroll row down until the next row would cross maxPanelY.
        for (int i = customCatScrollRow; i < customCount; i++) {
            String catName = customCategories.get(i);
            boolean enabled = configData.isCustomCategoryEnabled(catName);
            boolean isPendingDelete = catName.equals(pendingDeleteCategory);

            // 182 - 80 = 102 for the toggle; the gear (18), rename (22) and delete (22) buttons
            // follow at offsets 104, 123 and 147, each with a small gap.
            int toggleW = sidebarW - 80; //space for buttons
            DynamicCategoryButton actBtn = new DynamicCategoryButton(
                    sidebarX,
                    customStartY,
                    toggleW,
                    Component.literal((enabled ? "§a✔ " : "§c✘ ") + catName),
                    enabled,
                    btn -> {
                        pendingDeleteCategory = null;
                        configData.toggleCustomCategory(catName);
                        PacketDistributor.sendToServer(new ToggleCustomCategoryPacket(chestPos, catName));
                        buildMainViewRefresh();
                    }
            );
            // The check comes after construction because the row's height is known only once its
            // label has wrapped.
            if (customStartY + actBtn.getHeight() > maxPanelY) break; // Stop before the custom category panel collides with Create Category.
            addRenderableWidget(actBtn);
            // Opens EDIT for this custom category; editViewItems is filled from the category's
            // stored ids, dropping any that resolve to air. For custom categories
            // refreshDisplayItems lists every item instead, with members sorted first.
            addRenderableWidget(Button.builder(Component.literal("§e⚙"), btn -> {
                pendingDeleteCategory = null;
                currentView = View.EDIT;
                editingCategory = null;
                editingCustomCategory = catName;
                List<Item> items = new ArrayList<>();
                for (ResourceLocation loc : customCategoryData.getItemsInCategory(catName)) {
                    Item item = BuiltInRegistries.ITEM.get(loc);
                    if (item != Items.AIR) items.add(item);
                }
                editViewItems = items;
                lastSearchQuery = "";
                gridScrollRow = 0;
                draggingScrollbar = false;
                rebuildView();
            }).bounds(sidebarX + toggleW + 2, customStartY, 18, actBtn.getHeight()).build());
            // Opens the rename form with this category's name in editingCustomCategory, which
            // fills the text box.
            addRenderableWidget(Button.builder(Component.literal("§b✎"), btn -> {
                pendingDeleteCategory = null;
                currentView = View.RENAME_CAT;
                editingCustomCategory = catName;
                rebuildView();
            }).bounds(sidebarX + toggleW + 21, customStartY, 22, actBtn.getHeight()).build());
            if (isPendingDelete) {
                // Second step of the delete: clears the pending mark and sends a
                // CustomCategoryPacket with code 1 and this name; nothing here removes the row,
                // which changes only when a new list reaches receiveCustomCategoriesSync and the
                // view is rebuilt.
                addRenderableWidget(Button.builder(Component.literal("§c✔"), btn -> {
                    pendingDeleteCategory = null;
                    PacketDistributor.sendToServer(new CustomCategoryPacket(
                            1, catName, ""));
                }).bounds(sidebarX + toggleW + 45, customStartY, 22, actBtn.getHeight()).build());
            } else {
                addRenderableWidget(Button.builder(Component.literal("§c✘"), btn -> {
                    // First step of the delete: marks this category and rebuilds so its ✘ becomes
                    // a ✔ confirm button.
                    pendingDeleteCategory = catName;
                    buildMainViewRefresh();
                }).bounds(sidebarX + toggleW + 45, customStartY, 22, actBtn.getHeight()).build());
            }
            customStartY += actBtn.getHeight() + 2;
        }
        // topPos + 270 sits just below maxPanelY (topPos + 266), so the category rows never
        // overlap this button.
        int createBtnY = topPos + MAIN_HEIGHT - 30; // pins custom categories create button 
        addRenderableWidget(Button.builder(
                Component.literal("§a§l+ §r§aCreate Category"), btn -> {
                    pendingDeleteCategory = null;
                    currentView = View.CREATE_CAT;
                    lastSearchQuery = "";
                    rebuildView();
                }).bounds(sidebarX, createBtnY, sidebarW, BUTTON_HEIGHT).build());
    }

    /**
     * Rebuilds only the main view and leaves searchBox and hoveredItem alone. Each rebuild
     * replaces the search box, so focus is read from the old box and given to the new one; without
     * that, typing would lose focus after one character, since the search responder calls this
     * method.
     */
    private void buildMainViewRefresh() {
        boolean searchFocused = customCategorySearchBox != null && customCategorySearchBox.isFocused();
        clearWidgets();
        applyViewSize();
        buildMainView();
        if (searchFocused) setFocused(customCategorySearchBox);
    }

    // ---- Edit view ----

    private void buildEditView() {
        // Top row: Back at leftPos + 10, search box at leftPos + 64 with width 318 - 228 = 90,
        // then the match-mode and select-all buttons.
        int startX = leftPos + 10;
        int startY = topPos + 28;
        addRenderableWidget(Button.builder(Component.literal("§f← Back"), btn -> {
            currentView = View.MAIN;
            editFilterCategory = null;
            rebuildView();
        }).bounds(startX, startY, 50, BUTTON_HEIGHT).build());
        int searchX = startX + 54;
        int searchW = guiW - 228;
        searchBox = new EditBox(font, searchX, startY, searchW, 16, Component.literal("Search")); // Edit-view search targets the item grid.
        searchBox.setHint(Component.literal("§7Search..."));
        searchBox.setMaxLength(50);
        searchBox.setValue(lastSearchQuery);
        searchBox.setEditable(true);
        // Only recomputes displayItems and does not rebuild, so the box keeps focus while typing;
        // the grid is redrawn from the new list on the next frame.
        searchBox.setResponder(query -> {
            lastSearchQuery = query;
            gridScrollRow = 0;
            refreshDisplayItems();
        });
        addRenderableWidget(searchBox);
        int modeBtnX = searchX + searchW + 2; // Edit-view match mode button.
        addRenderableWidget(Button.builder(
                Component.literal(getSearchModeLabel()), btn -> {
                    // Unlike in the CUSTOM view, this button gets its new label through a full
                    // rebuild; buildEditView then calls refreshDisplayItems again.
                    searchMode = getNextSearchMode();
                    refreshDisplayItems();
                    rebuildView();
                }).bounds(modeBtnX, startY, 70, BUTTON_HEIGHT).build());
        int selectBtnX = modeBtnX + 72; // Edit-view select all button.
        // Selects or clears every item currently shown; see toggleSelectAllEdit.
        addRenderableWidget(Button.builder(Component.literal("§b✔ All"), btn -> toggleSelectAllEdit())
                .bounds(selectBtnX, startY, 38, BUTTON_HEIGHT).build());


        // Tab column at leftPos + 8, 68 wide: an All tab, then one tab per built-in category
        // except ALL_UNSORTED, stacked by height with 1-pixel gaps.
        int sidebarX = leftPos + 8;           // left filter tabs
        int sidebarY = topPos + 48;
        int tabGap = 1;
        int currentY = sidebarY;
        // All View
        boolean allActive = (editFilterCategory == null);
        // The active tab gets a green ⬛ label and the selected outline; the others get grey
        // labels.
        DynamicCategoryButton allBtn = new DynamicCategoryButton(sidebarX, currentY, SIDEBAR_W, Component.literal(allActive ? "§a⬛ All" : "§7All"), allActive, btn -> {
            editFilterCategory = null;
            gridScrollRow = 0;
            refreshDisplayItems();
            rebuildView();
        });
        addRenderableWidget(allBtn);
        currentY += allBtn.getHeight() + tabGap;
        ItemCategory[] cats = ItemCategory.values();
        for (int i = 0; i < cats.length; i++) {
            ItemCategory cat = cats[i];
            if (cat == ItemCategory.ALL_UNSORTED) continue;
            boolean active = editFilterCategory == cat;
            String displayName = getSidebarLabel(cat);
            // Sets the filter, resets scroll, recomputes the items and rebuilds so the active
            // marker moves to this tab.
            DynamicCategoryButton tb = new DynamicCategoryButton(sidebarX, currentY, SIDEBAR_W, Component.literal(active ? "§a⬛ " + displayName : "§7" + displayName), active, btn -> {
                editFilterCategory = cat;
                gridScrollRow = 0;
                refreshDisplayItems();
                rebuildView();
            });
            addRenderableWidget(tb);
            currentY += tb.getHeight() + tabGap;
        }
        // Fills displayItems for the freshly built view so the first frame's grid matches the
        // current tab and query.
        refreshDisplayItems();
    }

    // ---- Custom (override) view ----

    private void buildCustomView() {
        // Same layout as the EDIT view, but the match-mode button is 78 wide and select-all sits
        // at switchBtnX + 80.
        int startX = leftPos + 10;
        int startY = topPos + 28;
        addRenderableWidget(Button.builder(Component.literal("§f← Back"), btn -> {
            currentView = View.MAIN;
            customFilterCategory = null;
            rebuildView();
        }).bounds(startX, startY, 50, BUTTON_HEIGHT).build());
        int searchX = startX + 54;
        int searchW = guiW - 228;
        searchBox = new EditBox(font, searchX, startY, searchW, 16, Component.literal("Search"));
        searchBox.setHint(Component.literal("§7Search..."));
        searchBox.setMaxLength(50);
        searchBox.setValue(lastSearchQuery);
        searchBox.setEditable(true);
        searchBox.setResponder(query -> {
            lastSearchQuery = query;
            gridScrollRow = 0;
            refreshDisplayItems();
        });
        addRenderableWidget(searchBox);
        int switchBtnX = searchX + searchW + 2; // match mode button, relabels itself in place
        addRenderableWidget(Button.builder(
                Component.literal(getSearchModeLabel()), btn -> {
                    searchMode = getNextSearchMode();
                    // setMessage relabels the button in place, so the search box keeps its text
                    // and focus; scroll resets because the set of matches changes.
                    btn.setMessage(Component.literal(getSearchModeLabel()));
                    gridScrollRow = 0;
                    refreshDisplayItems();
                }).bounds(switchBtnX, startY, 78, BUTTON_HEIGHT).build());
        int selectBtnX = switchBtnX + 80;
        // Overrides or clears every item currently shown; see toggleSelectAllCustom.
        addRenderableWidget(Button.builder(Component.literal("§b✔ All"), btn -> toggleSelectAllCustom())
                .bounds(selectBtnX, startY, 38, BUTTON_HEIGHT).build());

        int sidebarX = leftPos + 8;           // left filter tabs
        int sidebarY = topPos + 48;
        int tabGap = 1;
        int currentY = sidebarY;
        // All View
        boolean allActive = (customFilterCategory == null);
        DynamicCategoryButton allBtn = new DynamicCategoryButton(sidebarX, currentY, SIDEBAR_W, Component.literal(allActive ? "§a⬛ All" : "§7All"), allActive, btn -> {
            customFilterCategory = null;
            gridScrollRow = 0;
            refreshDisplayItems();
            rebuildView();
        });
        addRenderableWidget(allBtn);
        currentY += allBtn.getHeight() + tabGap;
        ItemCategory[] cats = ItemCategory.values();
        for (int i = 0; i < cats.length; i++) {
            ItemCategory cat = cats[i];
            if (cat == ItemCategory.ALL_UNSORTED) continue;
            boolean active = customFilterCategory == cat;
            String displayName = getSidebarLabel(cat);
            DynamicCategoryButton tb = new DynamicCategoryButton(sidebarX, currentY, SIDEBAR_W, Component.literal(active ? "§a⬛ " + displayName : "§7" + displayName), active, btn -> {
                customFilterCategory = cat;
                gridScrollRow = 0;
                refreshDisplayItems();
                rebuildView();
            });
            addRenderableWidget(tb);
            currentY += tb.getHeight() + tabGap;
        }
        refreshDisplayItems();
    }

    /**
     * Short tab labels that fit the 68-wide tabs; the switch expression has no default, so adding
     * an ItemCategory constant stops this from compiling until it gets a label.
     */
    private String getSidebarLabel(ItemCategory cat) {
        return switch (cat) {
            case BLOCKS        -> "Blocks";
            case WOOD          -> "Wood";
            case ORES          -> "Ores";
            case INGOTS        -> "Ingots";
            case ARMOR         -> "Armor";
            case TOOLS         -> "Tools";
            case FOOD          -> "Food";
            case REDSTONE      -> "Redstone";
            case POTIONS_BREWING -> "Potions";
            case DYES_DECORATION -> "Dyes/Deco";
            case COMBAT        -> "Combat";
            case ALL_UNSORTED  -> "Unsorted";
            case MISCELLANEOUS -> "Misc";
        };
    }

    /**
     * Select-all for the EDIT grid that acts only on displayItems, the currently filtered list.
     * For a built-in category, if any shown item is not blacklisted, every non-blacklisted shown
     * item is blacklisted; otherwise all shown items leave the blacklist. One ToggleItemPacket
     * with flag true goes out per changed item: with three shown and one already blacklisted, two
     * items change and two packets are sent.
     */
    private void toggleSelectAllEdit() {

        // With nothing shown there is nothing to toggle, and the scans below would find nothing
        // anyway.
        if (displayItems.isEmpty()) return;
        if (editingCategory != null) {
            boolean anyNonBlacklisted = false;
            for (Item item : displayItems) { // existing selection state toggles behavior
                var id = BuiltInRegistries.ITEM.getKey(item);
                if (!configData.isBlacklisted(editingCategory, id)) {
                    anyNonBlacklisted = true;
                    break;
                }
            }
            for (Item item : displayItems) {
                var id = BuiltInRegistries.ITEM.getKey(item);
                if (anyNonBlacklisted) {
                    if (!configData.isBlacklisted(editingCategory, id)) {
                        configData.addToBlacklist(editingCategory, id);
                        PacketDistributor.sendToServer(
                                new ToggleItemPacket(chestPos, editingCategory.name(), id.toString(), true));
                    }
                } else {
                    if (configData.isBlacklisted(editingCategory, id)) {
                        configData.removeFromBlacklist(editingCategory, id);
                        PacketDistributor.sendToServer(
                                new ToggleItemPacket(chestPos, editingCategory.name(), id.toString(), true));
                    }
                }
            }
        } else if (editingCustomCategory != null) {
            // Custom category version of the same rule: if any shown item is missing, all missing
            // ones are added with code 2 packets; if every shown item is already a member, all are
            // removed with code 3 packets.
            boolean anyNotInCat = false;
            for (Item item : displayItems) { // custom category selection applies to all displayed items
                var id = BuiltInRegistries.ITEM.getKey(item);
                if (!customCategoryData.getItemsInCategory(editingCustomCategory).contains(id)) {
                    anyNotInCat = true;
                    break;
                }
            }
            for (Item item : displayItems) {
                var id = BuiltInRegistries.ITEM.getKey(item);
                if (anyNotInCat) {
                    if (!customCategoryData.getItemsInCategory(editingCustomCategory).contains(id)) {
                        customCategoryData.addItem(editingCustomCategory, id);
                        PacketDistributor.sendToServer(
                                new CustomCategoryPacket(2, editingCustomCategory, id.toString()));
                    }
                } else {
                    if (customCategoryData.getItemsInCategory(editingCustomCategory).contains(id)) {
                        customCategoryData.removeItem(editingCustomCategory, id);
                        PacketDistributor.sendToServer(
                                new CustomCategoryPacket(3, editingCustomCategory, id.toString()));
                    }
                }
            }
        }
    }

    /**
     * Select-all for the CUSTOM grid over displayItems: if any shown item lacks an override, each
     * one without one gets it (flag true); if all shown items are overridden, all are removed
     * (flag false). One packet is sent per changed item.
     */
    private void toggleSelectAllCustom() {
        if (displayItems.isEmpty()) return;
        boolean anyNotOverridden = false;
        for (Item item : displayItems) { // use configData.isOverridden
            var id = BuiltInRegistries.ITEM.getKey(item);
            if (!configData.isOverridden(id)) {
                anyNotOverridden = true;
                break;
            }
        }
        for (Item item : displayItems) {
            var id = BuiltInRegistries.ITEM.getKey(item);
            if (anyNotOverridden) {
                if (!configData.isOverridden(id)) {
                    configData.addOverride(id);
                    PacketDistributor.sendToServer(
                            new OverrideItemPacket(chestPos, id.toString(), true));
                }
            } else {
                if (configData.isOverridden(id)) {
                    configData.removeOverride(id);
                    PacketDistributor.sendToServer(
                            new OverrideItemPacket(chestPos, id.toString(), false));
                }
            }
        }
    }

    // ---- Create category ----

    private void buildCreateCategoryView() { // Create custom category view starts empty.
        // Centres the form: cx = leftPos + 532 / 2 = leftPos + 266, so the 220-wide field starts
        // at leftPos + 156.
        int cx = leftPos + guiW / 2;
        int startX = cx - btnW / 2;
        int startY = topPos + 28;
        addRenderableWidget(Button.builder(Component.literal("§f← Back"), btn -> {
            currentView = View.MAIN;
            rebuildView();
        }).bounds(startX, startY, 50, BUTTON_HEIGHT).build());
        int nameY = startY + 40;
        searchBox = new EditBox(font, startX, nameY, btnW, 20, Component.literal("Category Name"));
        searchBox.setHint(Component.literal("§7Enter category name..."));
        searchBox.setMaxLength(100);
        addRenderableWidget(searchBox);
        addRenderableWidget(Button.builder(Component.literal("§aCreate"), btn -> {
            // The name is trimmed; a blank name is ignored and the form stays open. Otherwise a
            // code 0 packet carries the name and the screen returns to MAIN, where the new
            // category appears once a category sync arrives.
            String name = searchBox.getValue().trim();
            if (!name.isEmpty()) {
                PacketDistributor.sendToServer(new CustomCategoryPacket(
                        0, name, ""));
                currentView = View.MAIN;
                rebuildView();
            }
        }).bounds(startX, nameY + 28, btnW, 20).build());
    }

    // ---- Rename category ----

    private void buildRenameCategoryView() { // rename modifies an existing custom category
        int cx = leftPos + guiW / 2;
        // Same centred layout as the create form; the box starts filled with the current name.
        int startX = cx - btnW / 2;
        int startY = topPos + 28;
        addRenderableWidget(Button.builder(Component.literal("§f← Back"), btn -> {
            currentView = View.MAIN;
            editingCustomCategory = null;
            rebuildView();
        }).bounds(startX, startY, 50, BUTTON_HEIGHT).build());
        int nameY = startY + 40;
        searchBox = new EditBox(font, startX, nameY, btnW, 20, Component.literal("Category Name"));
        searchBox.setHint(Component.literal("§7Enter new name..."));
        searchBox.setMaxLength(100);
        searchBox.setValue(editingCustomCategory != null ? editingCustomCategory : "");
        searchBox.setEditable(true);
        addRenderableWidget(searchBox);
        addRenderableWidget(Button.builder(Component.literal("§bRename"), btn -> {
            String newName = searchBox.getValue().trim();
            // Only a non-blank name that differs from the current one is sent, as a code 4 packet
            // with the old name then the new one; otherwise the form stays open.
            if (!newName.isEmpty() && !newName.equals(editingCustomCategory)) {
                PacketDistributor.sendToServer(new CustomCategoryPacket(
                        4, editingCustomCategory, newName));
                editingCustomCategory = null;
                currentView = View.MAIN;
                rebuildView();
            }
        }).bounds(startX, nameY + 28, btnW, 20).build());
    }

    // ---- Search mode helpers ----

    private String getSearchModeLabel() {
        // Button label for the current mode; the cycle order lives in getNextSearchMode.
        return switch (searchMode) {
            case CONTAINS    -> "§eMatch: Any";
            case STARTS_WITH -> "§eMatch: Starts";
            case ENDS_WITH   -> "§eMatch: Ends";
            case EXACT       -> "§eMatch: Exact";
        };
    }

    private SearchMode getNextSearchMode() {
        // Steps through CONTAINS, STARTS_WITH, ENDS_WITH, EXACT and back to CONTAINS.
        return switch (searchMode) {
            case CONTAINS    -> SearchMode.STARTS_WITH;
            case STARTS_WITH -> SearchMode.ENDS_WITH;
            case ENDS_WITH   -> SearchMode.EXACT;
            case EXACT       -> SearchMode.CONTAINS;
        };
    }

    // ---- Item display refresh ----

    private void refreshDisplayItems() { // category filter first then text match then selected first sorting

        // EDIT branch: pick a base list, apply the side-tab filter, then either filter by text and
        // rank by relevance, or with no query sort by selection state.
        if (currentView == View.EDIT) {
            String q = lastSearchQuery.toLowerCase();
            List<Item> baseList = editViewItems;
            // A custom category's grid always starts from the full registry, so items that are not
            // members can be shown and added.
            if (editingCustomCategory != null) {
                baseList = BuiltInRegistries.ITEM.stream()
                        .filter(item -> item != Items.AIR)
                        .collect(Collectors.toList());
            }
            List<Item> filtered = baseList;
            if (editFilterCategory != null) { // In a built-in or a custom category edit, the active side tab filters the list.
                String catKeyword = editFilterCategory.getSearchKeyword();
                filtered = baseList.stream()
                        .filter(item -> {
                            // An item passes the tab if CategoryRegistry puts it in that category,
                            // or if its lowercase display name contains the tab category's search
                            // keyword.
                            if (CategoryRegistry.getCategoryForItem(item) == editFilterCategory) return true;
                            String name = item.getDescription().getString().toLowerCase();
                            return name.contains(catKeyword);
                        })
                        .collect(Collectors.toList());
            }
            // Each mode is tried on both the display name and the registry id "namespace:path", so
            // in STARTS_WITH mode the query "minecraft:" matches every vanilla item by id.
            if (!q.isEmpty()) {
                displayItems = filtered.stream()
                        .filter(item -> {
                            String name = item.getDescription().getString().toLowerCase();
                            String id = BuiltInRegistries.ITEM.getKey(item).toString().toLowerCase();
                            return switch (searchMode) {
                                case CONTAINS    -> name.contains(q) || id.contains(q);
                                case STARTS_WITH -> name.startsWith(q) || id.startsWith(q);
                                case ENDS_WITH   -> name.endsWith(q) || id.endsWith(q);
                                case EXACT       -> name.equals(q) || id.equals(q);
                            };
                        })
                        .collect(Collectors.toList());
                // Ranks by matchScore, then selectionScore, both high first, then by registry id:
                // for "stone", an item whose name or id is exactly that comes first, then prefix
                // matches, then other matches.
                displayItems.sort((a, b) -> {
                    int scoreA = matchScore(a, q);
                    int scoreB = matchScore(b, q);
                    if (scoreA != scoreB) return Integer.compare(scoreB, scoreA);
                    int selA = selectionScore(a);
                    int selB = selectionScore(b);
                    if (selA != selB) return Integer.compare(selB, selA);
                    return BuiltInRegistries.ITEM.getKey(a)
                            .compareTo(BuiltInRegistries.ITEM.getKey(b));
                });
            } else {
                // A copy, because with no tab filter, filtered is the same list as editViewItems,
                // and sorting it in place would reorder that list.
                displayItems = new ArrayList<>(filtered);
                if (editingCategory != null) {
                    // Built-in edit: whitelisted items first, then natural members that are not
                    // blacklisted, then blacklisted, then the rest, each group in id order.
                    displayItems.sort((a, b) -> {
                        int selA = selectionScore(a);
                        int selB = selectionScore(b);
                        if (selA != selB) return Integer.compare(selB, selA);
                        return BuiltInRegistries.ITEM.getKey(a)
                                .compareTo(BuiltInRegistries.ITEM.getKey(b));
                    });
                } else if (editingCustomCategory != null) {
                    // Custom category edit: members first, then non-members, each group in id
                    // order.
                    displayItems.sort((a, b) -> {
                        var idA  = BuiltInRegistries.ITEM.getKey(a);
                        var idB  = BuiltInRegistries.ITEM.getKey(b);
                        boolean inA = customCategoryData.getItemsInCategory(editingCustomCategory).contains(idA);
                        boolean inB = customCategoryData.getItemsInCategory(editingCustomCategory).contains(idB);
                        if (inA && !inB) return -1;
                        if (!inA && inB) return 1;
                        return idA.compareTo(idB);
                    });
                }
            }
        } else if (currentView == View.CUSTOM) {
            // CUSTOM branch: rebuilt from the full registry on every call, with air removed, then
            // the tab filter, then the query test, then overridden items first in id order.
            String q = lastSearchQuery.toLowerCase();
            displayItems = BuiltInRegistries.ITEM.stream()
                    .filter(item -> item != Items.AIR)
                    .filter(item -> { // CUSTOM view also follows the side tab the user picks.
                        if (customFilterCategory != null) {
                            ItemCategory cat = CategoryRegistry.getCategoryForItem(item);
                            if (cat != customFilterCategory) {
                                String catKeyword = customFilterCategory.getSearchKeyword();
                                String name = item.getDescription().getString().toLowerCase();
                                if (!name.contains(catKeyword)) return false;
                            }
                        }
                        if (q.isEmpty()) return true;
                        String name = item.getDescription().getString().toLowerCase();
                        String id   = BuiltInRegistries.ITEM.getKey(item).toString().toLowerCase();
                        return switch (searchMode) {
                            case CONTAINS    -> name.contains(q) || id.contains(q);
                            case STARTS_WITH -> name.startsWith(q) || id.startsWith(q);
                            case ENDS_WITH   -> name.endsWith(q) || id.endsWith(q);
                            case EXACT       -> name.equals(q) || id.equals(q);
                        };
                    })
                    .sorted((a, b) -> {
                        var idA  = BuiltInRegistries.ITEM.getKey(a);
                        var idB  = BuiltInRegistries.ITEM.getKey(b);
                        boolean overA = configData.isOverridden(idA);
                        boolean overB = configData.isOverridden(idB);
                        if (overA && !overB) return -1;
                        if (!overA && overB) return 1;
                        return idA.compareTo(idB);
                    })
                    .collect(Collectors.toList());
        }
    }

    // higher = more relevant
    private int matchScore(Item item, String query) {
        String name = item.getDescription().getString().toLowerCase();
        String id   = BuiltInRegistries.ITEM.getKey(item).toString().toLowerCase();
        if (name.equals(query) || id.equals(query)) return 3;
        if (name.startsWith(query) || id.startsWith(query)) return 2;
        return 1;
    }

    // higher = more selected
    private int selectionScore(Item item) {
        var id = BuiltInRegistries.ITEM.getKey(item);
        if (currentView == View.EDIT && editingCategory != null) { // whitelist blacklist and natural membership score higher
            boolean whitelisted = configData.isWhitelisted(editingCategory, id);
            boolean inCat = CategoryRegistry.getCategoryForItem(item) == editingCategory;
            boolean blacklisted = configData.isBlacklisted(editingCategory, id);
            if (whitelisted) return 2;
            if (inCat && !blacklisted) return 1;
            if (blacklisted) return 0;
            return -1;
        } else if (currentView == View.EDIT && editingCustomCategory != null) {
            return customCategoryData.getItemsInCategory(editingCustomCategory).contains(id) ? 1 : 0;
        } else if (currentView == View.CUSTOM) {
            return configData.isOverridden(id) ? 1 : 0;
        }
        return 0;
    }

    // ---- Grid helpers ----

    private int getGridX() {
        // In the grid views the grid sits to the right of the 68-wide tab column, at leftPos + 80;
        // the centred fallback is for other views, where no grid is drawn.
        if (currentView == View.CUSTOM || currentView == View.EDIT)
            return leftPos + SIDEBAR_W + 12;
        return leftPos + (guiW - GRID_WIDTH) / 2;
    }

    private int getGridY() {
        // topPos + 62 leaves room for the title strip and the top row of buttons at topPos + 28.
        return topPos + 62;
    }

    private int getScrollbarX() {
        // Three pixels right of the grid: leftPos + 299 in the grid views.
        return getGridX() + GRID_WIDTH + 3;
    }

    // ---- Background rendering ----

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The header-coloured rectangle, 2 pixels larger on every side, shows as a frame once the
        // background is filled over it; a 24-pixel title strip follows, then the view's own
        // drawing.
        graphics.fill(leftPos - 2, topPos - 2, leftPos + guiW + 2, topPos + guiH + 2, COLOR_HEADER);
        graphics.fill(leftPos, topPos, leftPos + guiW, topPos + guiH, COLOR_BG);
        graphics.fill(leftPos, topPos, leftPos + guiW, topPos + 24, 0xCC2D2D44);
        switch (currentView) {
            case MAIN       -> renderMainBg(graphics, mouseX, mouseY);
            case EDIT       -> renderGridBg(graphics, mouseX, mouseY, true);
            case CUSTOM     -> renderGridBg(graphics, mouseX, mouseY, false);
            case CREATE_CAT -> renderCreateCatBg(graphics);
            case RENAME_CAT -> renderRenameCatBg(graphics);
        }
    }

    private void renderMainBg(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawCenteredString(font, "§l§fChest Configuration", leftPos + guiW / 2, topPos + 8, 0xFFFFFFFF);

        // One-pixel divider under the title strip.
        graphics.fill(leftPos + 6, topPos + 24, leftPos + guiW - 6, topPos + 25, 0x44FFFFFF);

        // Custom categories panel (left)
        int sidebarX1 = leftPos + 2;
        // Both full-height main panels span y = topPos + 27 to topPos + 296; this one spans x =
        // leftPos + 2 to leftPos + 200.
        int sidebarX2 = leftPos + MAIN_SIDEBAR_W;
        int panelY1    = topPos + 27;
        int panelY2    = topPos + MAIN_HEIGHT - 4;

        // Each panel is a translucent fill plus four 1-pixel edge lines.
        graphics.fill(sidebarX1, panelY1, sidebarX2, panelY2, 0x44222244);
        graphics.fill(sidebarX1, panelY1, sidebarX2, panelY1 + 1, 0x66AAAACC);
        graphics.fill(sidebarX1, panelY2 - 1, sidebarX2, panelY2, 0x66AAAACC);
        graphics.fill(sidebarX1, panelY1, sidebarX1 + 1, panelY2, 0x66AAAACC);
        graphics.fill(sidebarX2 - 1, panelY1, sidebarX2, panelY2, 0x66AAAACC);
        graphics.drawCenteredString(font, "§d§lCustom Categories",
                (sidebarX1 + sidebarX2) / 2, panelY1 + 4, 0xFFAA88DD);


        // Center panel (default categories)
        int rightX1 = leftPos + MAIN_SIDEBAR_W + 4;
        // Centre panel from leftPos + 204 to leftPos + 446, matching the default-category buttons
        // at leftPos + 212.
        int rightX2 = leftPos + MAIN_SIDEBAR_W + 6 + MAIN_CENTER_W;
        graphics.fill(rightX1, panelY1, rightX2, panelY2, 0x44222244);
        graphics.fill(rightX1, panelY1, rightX2, panelY1 + 1, 0x66AAAACC);
        graphics.fill(rightX1, panelY2 - 1, rightX2, panelY2, 0x66AAAACC);
        graphics.fill(rightX1, panelY1, rightX1 + 1, panelY2, 0x66AAAACC);
        graphics.fill(rightX2 - 1, panelY1, rightX2, panelY2, 0x66AAAACC);
        graphics.drawCenteredString(font, "§f§lDefault Categories",
                (rightX1 + rightX2) / 2, panelY1 + 4, 0xFFEEEEFF);

        // custom categories scrollbar
        List<String> customCats = new ArrayList<>(customCategoryData.getCategoryNames());
        int customCount = customCats.size();
        int maxCustomVisible = Math.min(customCount, 12);


        if (customCount > maxCustomVisible) {
            int sbX = sidebarX2 - 12;
            int sbY = panelY1 + 16;
            int scrollBarH = maxCustomVisible * 16 - 1;
            int thumbH = Math.max(14, scrollBarH * maxCustomVisible / customCount);
            int maxCustomScroll = customCount - maxCustomVisible;
            int thumbY = sbY + (maxCustomScroll > 0 ? (scrollBarH - thumbH) * customCatScrollRow / maxCustomScroll : 0);
            graphics.fill(sbX, sbY, sbX + 10, sbY + scrollBarH, 0xFF222233);
            int thumbColor = 0xFFAAAACC;
            graphics.fill(sbX, thumbY, sbX + 10, thumbY + thumbH, thumbColor);
        }

        // Override panel border
        int ovX1 = rightX2 + 4;
        // The overrides column runs from leftPos + 450 (4 past the centre panel) to leftPos + 530
        // (2 before the right edge).
        int ovX2 = leftPos + guiW - 2;
        graphics.fill(ovX1, panelY1, ovX2, panelY2, 0x44222244);
        graphics.fill(ovX1, panelY1, ovX2, panelY1 + 1, 0x66AAAACC);
        graphics.fill(ovX1, panelY2 - 1, ovX2, panelY2, 0x66AAAACC);
        graphics.fill(ovX1, panelY1, ovX1 + 1, panelY2, 0x66AAAACC);
        graphics.fill(ovX2 - 1, panelY1, ovX2, panelY2, 0x66AAAACC);
        graphics.drawCenteredString(font, "§d§lOverrides", (ovX1 + ovX2) / 2, panelY1 + 4, 0xFFAA88DD);
        Set<ResourceLocation> overrides = configData.getOverrideItems();

        if (!overrides.isEmpty()) {
            // Converted to a list so icons can be addressed by position; render and mouseClicked
            // build the same list from the same set to map pointer positions back to entries.
            List<ResourceLocation> overrideList = new ArrayList<>(overrides);
            int iconSize = 16;
            int ovInner = ovX1 + 4;
            int ovW = ovX2 - ovX1 - 8;
            // ovW = 80 - 8 = 72, so 72 / 18 = 4 icons per row; max(1) keeps the row count division
            // from dividing by zero.
            int iconsPerRow = Math.max(1, ovW / (iconSize + 2));
            int maxOverrideRows = 12;
            int totalOverrides = overrideList.size();
            // Rows round up: 10 overrides give 3 rows, so no scrolling is needed while there are
            // at most 12 rows.
            int totalRows = (int) Math.ceil((double) totalOverrides / iconsPerRow);
            int maxOverrideScroll = Math.max(0, totalRows - maxOverrideRows);
            // Re-clamped each frame because removing overrides can shrink the row count below the
            // stored scroll row.
            overrideScrollRow = Math.max(0, Math.min(overrideScrollRow, maxOverrideScroll));
            int overrideLabelY = panelY1 + 16;
            overrideSectionTop = overrideLabelY - topPos; // stored relative to the GUI top
            graphics.drawCenteredString(font, "§8click to", (ovX1 + ovX2) / 2, panelY1 + 14, 0xFF666688);
            graphics.drawCenteredString(font, "§8remove",   (ovX1 + ovX2) / 2, panelY1 + 23, 0xFF666688);
            int iconsStartY = panelY1 + 34;
            int startRow = overrideScrollRow;
            int renderRows = Math.min(totalRows - startRow, maxOverrideRows);
            for (int r = 0; r < renderRows; r++) {
                int displayRow = startRow + r;
                // The last row may be short: with 10 overrides the third row holds min(4, 10 - 8)
                // = 2 icons.
                int itemsThisRow = Math.min(iconsPerRow, totalOverrides - displayRow * iconsPerRow);
                int totalW = itemsThisRow * (iconSize + 2);
                // Each row is centred on its own: 2 icons are 36 wide, so they start (72 - 36) / 2
                // = 18 pixels in.
                int iconStartX = ovInner + (ovW - totalW) / 2;
                // Rows are 20 pixels apart: a 16-pixel icon plus 4 pixels of spacing.
                int iconY = iconsStartY + r * (iconSize + 4);
                for (int c = 0; c < itemsThisRow; c++) {
                    int idx = displayRow * iconsPerRow + c;
                    if (idx >= totalOverrides) break;
                    Item item = BuiltInRegistries.ITEM.get(overrideList.get(idx));
                    // An id that resolves to air is skipped but keeps its slot, so icon positions
                    // match the index arithmetic in mouseClicked.
                    if (item == Items.AIR) continue;
                    int ix = iconStartX + c * (iconSize + 2);
                    // The hovered icon's border turns COLOR_BLOCKED as a cue that clicking removes
                    // it.
                    boolean hovered = mouseX >= ix - 1 && mouseX < ix + iconSize + 1
                            && mouseY >= iconY - 1 && mouseY < iconY + iconSize + 1;
                    int border = hovered ? COLOR_BLOCKED : COLOR_SELECTED;
                    graphics.fill(ix - 1, iconY - 1, ix + iconSize + 1, iconY + iconSize + 1, border);
                    graphics.fill(ix, iconY, ix + iconSize, iconY + iconSize, COLOR_CELL_BG);
                    graphics.renderItem(new ItemStack(item), ix, iconY); // item icon
                }
            }
            // The bar is 12 × 20 - 2 = 238 tall and the thumb is proportional with a minimum of
            // 14: 60 overrides give 15 rows and a maximum scroll of 3, thumbH = 238 × 12 / 15 =
            // 190, and at row 3 the thumb sits at osbY + 48.
            if (totalRows > maxOverrideRows) {
                int osbX = ovX2 - 12;
                int osbY = iconsStartY;
                int scrollBarH = maxOverrideRows * (iconSize + 4) - 2;
                int thumbH = Math.max(14, scrollBarH * maxOverrideRows / totalRows);
                int thumbY = osbY + (maxOverrideScroll > 0 ? (scrollBarH - thumbH) * overrideScrollRow / maxOverrideScroll : 0);
                graphics.fill(osbX, osbY, osbX + 10, osbY + scrollBarH, 0xFF222233);
                int thumbColor = draggingOverrideScrollbar ? 0xFFCCCCEE : 0xFFAAAACC;
                graphics.fill(osbX, thumbY, osbX + 10, thumbY + thumbH, thumbColor);
            }
        } else {
            graphics.drawCenteredString(font, "§8None", (ovX1 + ovX2) / 2, panelY1 + 20, 0xFF555566);
        }
    }

    private void renderCreateCatBg(GuiGraphics graphics) {
        // Title and helper line only; the name box and buttons come from buildCreateCategoryView.
        graphics.drawCenteredString(font, "§l§fCreate Server Category",
                leftPos + guiW / 2, topPos + 8, 0xFFFFFFFF);
        graphics.drawCenteredString(font, "§7Visible to all players on the server",
                leftPos + guiW / 2, topPos + 128, 0xFFAAAAAA);
    }

    private void renderRenameCatBg(GuiGraphics graphics) {
        graphics.drawCenteredString(font, "§l§bRename Custom Category",
                leftPos + guiW / 2, topPos + 8, 0xFFFFFFFF);
        // editingCustomCategory is null only if the form was reached without a category, in which
        // case an error line is shown instead of the name.
        if (editingCustomCategory != null) {
            graphics.drawCenteredString(font, "Renaming: §d" + editingCustomCategory,
                    leftPos + guiW / 2, topPos + 128, 0xFFAA88DD);
        } else {
            graphics.drawCenteredString(font, "§cError: No category selected",
                    leftPos + guiW / 2, topPos + 128, 0xFFFF5555);
        }
    }

    // Item grid for the EDIT and CUSTOM views, drawn from displayItems
    private void renderGridBg(GuiGraphics graphics, int mouseX, int mouseY, boolean isEditMode) {
        // A custom category title gets a colour prefix so it stands apart from built-in names.
        if (isEditMode) {
            String titleName = editingCategory != null
                    ? editingCategory.getDisplayName()
                    : "§5" + editingCustomCategory;
            graphics.drawCenteredString(font, "§l§fEdit: " + titleName,
                    leftPos + guiW / 2, topPos + 8, 0xFFFFFFFF);
        } else {
            graphics.drawCenteredString(font, "§l§fConfigure Specific Items",
                    leftPos + guiW / 2, topPos + 8, 0xFFFFFFFF);
        }

        int gridX = getGridX();
        int gridY = getGridY();

        // The EDIT legend is centred on the whole panel, the CUSTOM legend on the grid alone.
        int legendCenterX = isEditMode ? leftPos + guiW / 2 : gridX + GRID_WIDTH / 2;
        int legendY = gridY + GRID_HEIGHT + 2;
        if (isEditMode) { // edit mode has built-in category and custom category modes
            if (editingCategory != null) {
                graphics.drawCenteredString(font,
                        "§aGreen§7: Included  §cRed§7: Blocked  §bCyan§7: Added",
                        legendCenterX, legendY, 0xFFAAAAAA);
            } else {
                graphics.drawCenteredString(font, "§aClick§7: Add/Remove from Category", legendCenterX, legendY, 0xFFAAAAAA); // Click to add/remove
            }
        } else {
            graphics.drawCenteredString(font, "§aClick§7 to toggle override", legendCenterX, legendY, 0xFFAAAAAA);
        }

        // Dark backdrop one pixel larger than the grid, visible between and around the cells.
        graphics.fill(gridX - 1, gridY - 1,
                gridX + GRID_WIDTH + 1, gridY + GRID_HEIGHT + 1, 0xFF333344);

        // Cleared every frame and set only by the cell under the pointer; render reads it after
        // super.render so the tooltip is drawn over everything.
        hoveredItem = null;
        // With scroll row 3 the first visible item is index 36, and the 120 slots cover indices
        // 36..155.
        int startIdx = gridScrollRow * GRID_COLS;
        int totalVisible = GRID_COLS * GRID_ROWS;

        for (int slot = 0; slot < totalVisible; slot++) {
            int col = slot % GRID_COLS;
            int row = slot / GRID_COLS;
            int cellX = gridX + col * CELL_SIZE;
            int cellY = gridY + row * CELL_SIZE;
            int idx = startIdx + slot;

            // Slots past the end of the list are drawn as empty cells, so the grid always shows
            // ten full rows.
            if (idx >= displayItems.size()) {
                graphics.fill(cellX, cellY, cellX + CELL_SIZE, cellY + CELL_SIZE, COLOR_NORMAL);
                graphics.fill(cellX + 1, cellY + 1, cellX + CELL_SIZE - 1, cellY + CELL_SIZE - 1, COLOR_CELL_BG);
                continue;
            }

            Item item = displayItems.get(idx);
            var itemId = BuiltInRegistries.ITEM.getKey(item);
            int borderColor;

            // Border priority for built-in edits: whitelisted, then natural and not blacklisted,
            // then blacklisted, then plain; the same order as selectionScore.
            if (isEditMode) {
                if (editingCategory != null) {
                    boolean naturallyInCat = CategoryRegistry.getCategoryForItem(item) == editingCategory;
                    boolean blacklisted = configData.isBlacklisted(editingCategory, itemId);
                    boolean whitelisted = configData.isWhitelisted(editingCategory, itemId);
                    if (whitelisted) {
                        borderColor = COLOR_WHITELISTED;         // cyan border
                    } else if (naturallyInCat && !blacklisted) {
                        borderColor = COLOR_SELECTED;            // green border
                    } else if (blacklisted) {
                        borderColor = COLOR_BLOCKED;             // red border
                    } else {
                        borderColor = COLOR_NORMAL;
                    }
                } else {
                    // Custom category grid: green for members, plain for the rest.
                    borderColor = customCategoryData.getItemsInCategory(editingCustomCategory).contains(itemId)
                            ? COLOR_SELECTED : COLOR_NORMAL;
                }
            } else {
                // CUSTOM grid: green for overridden items, plain for the rest.
                borderColor = configData.isOverridden(itemId) ? COLOR_SELECTED : COLOR_NORMAL;
            }

            boolean hovered = mouseX >= cellX && mouseX < cellX + CELL_SIZE
                    && mouseY >= cellY && mouseY < cellY + CELL_SIZE;
            if (hovered) hoveredItem = item;

            int bg = hovered ? COLOR_CELL_HOVER : COLOR_CELL_BG;
            graphics.fill(cellX, cellY, cellX + CELL_SIZE, cellY + CELL_SIZE, borderColor);
            graphics.fill(cellX + 1, cellY + 1, cellX + CELL_SIZE - 1, cellY + CELL_SIZE - 1, bg);
            graphics.renderItem(new ItemStack(item), cellX + 1, cellY + 1);
        }

        // Scrollbar
        int totalRows = (int) Math.ceil((double) displayItems.size() / GRID_COLS);
        // 250 items make 21 rows, so the maximum scroll row is 21 - 10 = 11.
        int maxScrollRow = Math.max(0, totalRows - GRID_ROWS);

        if (totalRows > GRID_ROWS) {
            int scrollBarX = getScrollbarX();
            int scrollBarH = GRID_HEIGHT;
            // Thumb height is proportional with a minimum of 14: 180 × 10 / 21 = 85; at row 11 the
            // thumb sits at gridY + (180 - 85) × 11 / 11 = gridY + 95.
            int thumbH = Math.max(14, scrollBarH * GRID_ROWS / totalRows);
            int thumbY = gridY + (maxScrollRow > 0
                    ? (scrollBarH - thumbH) * gridScrollRow / maxScrollRow : 0);

            graphics.fill(scrollBarX, gridY, scrollBarX + SCROLLBAR_W, gridY + scrollBarH, 0xFF222233);
            int thumbColor = draggingScrollbar ? 0xFFCCCCEE : 0xFFAAAACC;
            graphics.fill(scrollBarX, thumbY, scrollBarX + SCROLLBAR_W, thumbY + thumbH, thumbColor);
        }

        // item count
        int countY = gridY + GRID_HEIGHT + 14;
        // For example "250 items (row 4/21)" at scroll row 3; the row part appears only when the
        // grid scrolls.
        String countText = "§7" + displayItems.size() + " items";
        if (totalRows > GRID_ROWS)
            countText += " §8(row " + (gridScrollRow + 1) + "/" + totalRows + ")";
        graphics.drawCenteredString(font, countText, getGridX() + GRID_WIDTH / 2, countY, 0xFF888888);
    }

    // ---- Rendering ----

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws renderBg's panels and the widgets, so both tooltips below are drawn
        // on top of them.
        super.render(graphics, mouseX, mouseY, partialTick);
        if (hoveredItem != null) {
            graphics.renderTooltip(font, new ItemStack(hoveredItem), mouseX, mouseY);
        }

        // Tooltip for the override icon under the pointer; the geometry repeats renderMainBg's,
        // and if the two drift apart the tooltip names the wrong item.
        if (currentView == View.MAIN) {
            Set<ResourceLocation> overrides = configData.getOverrideItems();
            if (!overrides.isEmpty()) {

                List<ResourceLocation> overrideList = new ArrayList<>(overrides);
                int iconSize = 16;
                // Same numbers as renderMainBg: panel edge at leftPos + 446, column from leftPos +
                // 450 to leftPos + 530, 4 icons per row.
                int rightX2ForOv = leftPos + MAIN_SIDEBAR_W + 6 + MAIN_CENTER_W;
                int ovX1 = rightX2ForOv + 4;
                int ovX2 = leftPos + guiW - 2;
                int ovInner = ovX1 + 4;
                int ovW = ovX2 - ovX1 - 8;
                int iconsPerRow = Math.max(1, ovW / (iconSize + 2));
                int maxOverrideRows = 12;
                int totalOverrides = overrideList.size();
                int totalRows = (int) Math.ceil((double) totalOverrides / iconsPerRow);
                int startRow = overrideScrollRow;
                int renderRows = Math.min(totalRows - startRow, maxOverrideRows);
                int panelY1 = topPos + 27;
                int iconsStartY = panelY1 + 34;
                for (int r = 0; r < renderRows; r++) {
                    int displayRow = startRow + r;
                    int itemsThisRow = Math.min(iconsPerRow, totalOverrides - displayRow * iconsPerRow);
                    int totalW = itemsThisRow * (iconSize + 2);
                    int startX = ovInner + (ovW - totalW) / 2;
                    int iconY = iconsStartY + r * (iconSize + 4);
                    for (int c = 0; c < itemsThisRow; c++) {
                        int idx = displayRow * iconsPerRow + c;
                        if (idx >= totalOverrides) break;
                        int ix = startX + c * (iconSize + 2);
                        if (mouseX >= ix - 1 && mouseX < ix + iconSize + 1
                                && mouseY >= iconY - 1 && mouseY < iconY + iconSize + 1) {
                            Item item = BuiltInRegistries.ITEM.get(overrideList.get(idx));
                            if (item != Items.AIR) {
                                graphics.renderTooltip(font, new ItemStack(item), mouseX, mouseY);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Left empty so the base container screen's default title and inventory labels are not drawn
     * over the custom panels.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) { // labels are drawn in renderBg for each view

    }

    /**
     * Button whose height grows to fit its label, wrapped at width - 4; it is an inner class so it
     * can use the screen's font. Callers build it first and then place the next row using
     * getHeight.
     */
    private class DynamicCategoryButton extends net.minecraft.client.gui.components.AbstractButton {
        private final boolean isSelected;
        private final List<net.minecraft.util.FormattedCharSequence> lines;
        private final java.util.function.Consumer<net.minecraft.client.gui.components.AbstractButton> onPress;

        public DynamicCategoryButton(int x, int y, int w, Component text, boolean isSelected, java.util.function.Consumer<net.minecraft.client.gui.components.AbstractButton> onPress) {
            // Starts at height 14 with an empty message; the label is kept only as the wrapped
            // lines.
            super(x, y, w, 14, net.minecraft.network.chat.Component.empty());
            this.isSelected = isSelected;
            this.onPress = onPress;
            this.lines = font.split(text, w - 4);
            this.height = Math.max(14, 4 + lines.size() * font.lineHeight);
        }

        @Override
        public void onPress() {
            // Runs the caller's lambda, which changes state and usually rebuilds the view.
            onPress.accept(this);
        }

        @Override
        protected void renderWidget(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Dark background with optional green border
            int bg = this.isHoveredOrFocused() ? 0xCC444466 : 0xCC333355;
            graphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), bg);
            // The outline is drawn one pixel outside the button, green when selected and grey
            // otherwise.
            if (isSelected) {
                graphics.renderOutline(this.getX() - 1, this.getY() - 1, this.getWidth() + 2, this.getHeight() + 2, 0xFF00FF00);
            } else {
                graphics.renderOutline(this.getX() - 1, this.getY() - 1, this.getWidth() + 2, this.getHeight() + 2, 0x66AAAACC);
            }
            // Centered text
            int textY = this.getY() + 2 + (this.getHeight() - lines.size() * font.lineHeight) / 2;
            // Text starts at y + 2 + (height - lines × lineHeight) / 2: for one 9-pixel line in a
            // 14-tall button that is y + 4.
            for (var line : lines) {
                graphics.drawString(font, line, this.getX() + 4, textY, 0xFFFFFF, false);
                textY += font.lineHeight;
            }
        }

        @Override
        protected void updateWidgetNarration(net.minecraft.client.gui.narration.NarrationElementOutput output) {
            this.defaultButtonNarrationText(output);
        }
    }

    // ---- Mouse handling ----

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Left button only. Checks run in order: custom-category scrollbar, override scrollbar,
        // override icons, grid scrollbar, grid cells; anything left over goes to the widgets
        // through super.
        if (button == 0) {
            // Custom categories scrollbar drag (main view only)
            if (currentView == View.MAIN) {
                List<String> customCats = new ArrayList<>(customCategoryData.getCategoryNames());
                int customCount = customCats.size();
                int maxCustomVisible = 12;

                if (customCount > maxCustomVisible) {
                    int sidebarX2 = leftPos + MAIN_SIDEBAR_W;
                    int panelY1 = topPos + 27;
                    int sbX = sidebarX2 - 12;
                    int sbY = panelY1 + 16;
                    int scrollBarH = maxCustomVisible * 16 - 1;
                    // The bar spans leftPos + 188..198 and topPos + 43 for 191 pixels; a click
                    // jumps there directly. With 20 categories the maximum scroll is 8, and a
                    // click 96 pixels down gives a ratio of about 0.50 and row 4.
                    if (mouseX >= sbX && mouseX < sbX + 10 && mouseY >= sbY && mouseY < sbY + scrollBarH) {
                        draggingCustomScrollbar = true;
                        int maxCustomScroll = customCount - maxCustomVisible;
                        double ratio = (mouseY - sbY) / (double)(scrollBarH);
                        customCatScrollRow = Math.max(0, Math.min(maxCustomScroll, (int)Math.round(ratio * maxCustomScroll)));
                        buildMainViewRefresh();
                        return true;
                    }
                }
                // Override panel: scrollbar drag, then click on an icon removes the override
                Set<ResourceLocation> overrides = configData.getOverrideItems();
                if (!overrides.isEmpty()) {
                    // Geometry repeated from renderMainBg so hits line up with the drawn icons and
                    // scrollbar.
                    List<ResourceLocation> overrideList = new ArrayList<>(overrides);
                    int iconSize = 16;
                    int rightX2ForOv = leftPos + MAIN_SIDEBAR_W + 6 + MAIN_CENTER_W;
                    int ovX1 = rightX2ForOv + 4;
                    int ovX2 = leftPos + guiW - 2;
                    int ovInner = ovX1 + 4;
                    int ovW = ovX2 - ovX1 - 8;
                    int iconsPerRow = Math.max(1, ovW / (iconSize + 2));
                    int maxOverrideRows = 12;
                    int totalOverrides = overrideList.size();
                    int totalRows = (int) Math.ceil((double) totalOverrides / iconsPerRow);
                    int maxOverrideScroll = Math.max(0, totalRows - maxOverrideRows);
                    int clickPanelY1 = topPos + 27;
                    int iconsStartY = clickPanelY1 + 34;
                    // Check overrides scrollbar drag
                    if (totalRows > maxOverrideRows) {
                        int osbX = ovX2 - 12;
                        int osbY = iconsStartY;
                        int scrollBarH = maxOverrideRows * (iconSize + 4) - 2;
                        // A click on the override bar jumps to that position and starts a drag; no
                        // rebuild is needed because the icons are drawn fresh in renderBg every
                        // frame.
                        if (mouseX >= osbX && mouseX < osbX + 10 && mouseY >= osbY && mouseY < osbY + scrollBarH) {
                            draggingOverrideScrollbar = true;
                            double ratio = (mouseY - osbY) / (double) scrollBarH;
                            overrideScrollRow = Math.max(0, Math.min(maxOverrideScroll, (int)Math.round(ratio * maxOverrideScroll)));
                            return true;
                        }
                    }
                    int startRow = overrideScrollRow;
                    int renderRows = Math.min(totalRows - startRow, maxOverrideRows);
                    // Same row and centring arithmetic as the drawing loop, so the hit box of each
                    // icon matches its border.
                    for (int r = 0; r < renderRows; r++) {
                        int displayRow = startRow + r;
                        int itemsThisRow = Math.min(iconsPerRow, totalOverrides - displayRow * iconsPerRow);
                        int totalW = itemsThisRow * (iconSize + 2);
                        int startX = ovInner + (ovW - totalW) / 2;
                        int iconY = iconsStartY + r * (iconSize + 4);
                        for (int c = 0; c < itemsThisRow; c++) {
                            int idx = displayRow * iconsPerRow + c;
                            if (idx >= totalOverrides) break;
                            int ix = startX + c * (iconSize + 2);
                            if (mouseX >= ix - 1 && mouseX < ix + iconSize + 1
                                    && mouseY >= iconY - 1 && mouseY < iconY + iconSize + 1) {
                                ResourceLocation itemId = overrideList.get(idx);
                                // Removes the override locally and on the server (flag false),
                                // then rebuilds the main view.
                                configData.removeOverride(itemId);
                                PacketDistributor.sendToServer(new OverrideItemPacket(chestPos, itemId.toString(), false));
                                buildMainViewRefresh();
                                return true;
                            }
                        }
                    }
                }
            }
            if (currentView == View.EDIT || currentView == View.CUSTOM) {
                int gridX = getGridX();
                int gridY = getGridY();
                // Scrollbar drag
                int totalRows = (int) Math.ceil((double) displayItems.size() / GRID_COLS);
                // A click on the grid scrollbar jumps there and starts a drag.
                if (totalRows > GRID_ROWS) {
                    int scrollBarX = getScrollbarX();
                    if (mouseX >= scrollBarX && mouseX < scrollBarX + SCROLLBAR_W
                            && mouseY >= gridY && mouseY < gridY + GRID_HEIGHT) {
                        draggingScrollbar = true;
                        int maxScrollRow = Math.max(0, totalRows - GRID_ROWS);
                        // A click 90 pixels down the 180-pixel bar with a maximum of 11 gives
                        // round(0.5 × 11) = 6.
                        double ratio = (mouseY - gridY) / (double) GRID_HEIGHT;
                        gridScrollRow = Math.max(0, Math.min(maxScrollRow,
                                (int) Math.round(ratio * maxScrollRow)));
                        return true;
                    }
                }
                // Grid cell click
                if (mouseX >= gridX && mouseX < gridX + GRID_WIDTH
                        && mouseY >= gridY && mouseY < gridY + GRID_HEIGHT) {
                    // Pointer to cell: 40 pixels right and 37 down give column 2 and row 2; at
                    // scroll row 3 that is index (3 + 2) × 12 + 2 = 62.
                    int col = (int) ((mouseX - gridX) / CELL_SIZE);
                    int row = (int) ((mouseY - gridY) / CELL_SIZE);
                    int idx = (gridScrollRow + row) * GRID_COLS + col;
                    // A click on an empty slot past the list end matches nothing and goes to
                    // super.
                    if (idx >= 0 && idx < displayItems.size()) {
                        Item item = displayItems.get(idx);
                        var itemId = BuiltInRegistries.ITEM.getKey(item);
                        // Set drag toggle direction based on current state
                        if (currentView == View.EDIT) {
                            if (editingCategory != null) {
                                boolean naturallyInCat = CategoryRegistry.getCategoryForItem(item) == editingCategory;
                                // For a natural member the action is the blacklist, so direction
                                // true means "blacklist"; for other items the action is the
                                // whitelist, so true means "whitelist".
                                if (naturallyInCat) {
                                    dragToggleDirection = !configData.isBlacklisted(editingCategory, itemId);
                                } else {
                                    dragToggleDirection = !configData.isWhitelisted(editingCategory, itemId);
                                }
                            } else if (editingCustomCategory != null) {
                                dragToggleDirection = !customCategoryData.getItemsInCategory(editingCustomCategory).contains(itemId);
                            }
                        } else { // CUSTOM view
                            dragToggleDirection = !configData.isOverridden(itemId);
                        }
                        // The clicked cell itself flips here; later cells in the drag go through
                        // applyDragToggle with the direction chosen above.
                        if (currentView == View.EDIT) {
                            handleEditClick(itemId);
                        } else {
                            handleCustomClick(itemId);
                        }
                        // Recording the clicked index stops the drag from toggling it back while
                        // the pointer is still inside it.
                        draggingGridSelection = true;
                        dragToggledIndices.clear();
                        dragToggledIndices.add(idx);
                        return true;
                    }
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only handle drag selection on EDIT or CUSTOM grid views:
        // drag selection for grid
        if (draggingGridSelection && button == 0 && (currentView == View.EDIT || currentView == View.CUSTOM)) {
            int gridX = getGridX();
            int gridY = getGridY();
            if (mouseX >= gridX && mouseX < gridX + GRID_WIDTH
                    && mouseY >= gridY && mouseY < gridY + GRID_HEIGHT) {
                int col = (int)((mouseX - gridX) / CELL_SIZE);
                int row = (int)((mouseY - gridY) / CELL_SIZE);
                int idx = (gridScrollRow + row) * GRID_COLS + col;
                // Only indices not yet handled in this drag are applied.
                if (idx >= 0 && idx < displayItems.size() && !dragToggledIndices.contains(idx)) {
                    dragToggledIndices.add(idx);
                    Item item = displayItems.get(idx);
                    var itemId = BuiltInRegistries.ITEM.getKey(item);
                    applyDragToggle(itemId);
                }
            }
            return true;
        }
        // grid scrollbar drag
        if (draggingScrollbar && button == 0) {
            int gridY = getGridY();
            // The same ratio-to-row mapping as the scrollbar click, re-run on every drag event.
            int totalRows = (int) Math.ceil((double) displayItems.size() / GRID_COLS);
            int maxScrollRow = Math.max(0, totalRows - GRID_ROWS);
            double ratio = (mouseY - gridY) / (double) GRID_HEIGHT;
            gridScrollRow = Math.max(0, Math.min(maxScrollRow,
                    (int) Math.round(ratio * maxScrollRow)));
            return true;
        }

        if (draggingCategoryScrollbar && button == 0) {
            int builtInCount = (int) java.util.Arrays.stream(ItemCategory.values()).filter(c -> c != ItemCategory.ALL_UNSORTED).count();
            int maxVisibleRows = 8;
            int maxScrollRow = Math.max(0, builtInCount - maxVisibleRows);
            int startY = topPos + 32;
            int scrollBarH = maxVisibleRows * 15 - 1;
            double ratio = (mouseY - startY) / (double)scrollBarH;
            categoryScrollRow = Math.max(0, Math.min(maxScrollRow, (int)Math.round(ratio * maxScrollRow)));
            buildMainViewRefresh();
            return true;
        }
// Custom category scrollbar drag
        if (draggingCustomScrollbar && button == 0 && currentView == View.MAIN) {
            List<String> customCats = new ArrayList<>(customCategoryData.getCategoryNames());
            int customCount = customCats.size();
            int maxCustomVisible = 12;
            int maxCustomScroll = Math.max(0, customCount - maxCustomVisible);
            // Rebuilds only when the row actually changes, since a rebuild recreates every
            // main-view widget.
            if (maxCustomScroll > 0) {
                int panelY1 = topPos + 27;
                int sbY = panelY1 + 16;
                int scrollBarH = maxCustomVisible * 16 - 1;
                double ratio = (mouseY - sbY) / (double)scrollBarH;
                int newRow = Math.max(0, Math.min(maxCustomScroll, (int)Math.round(ratio * maxCustomScroll)));
                if (newRow != customCatScrollRow) {
                    customCatScrollRow = newRow;
                    buildMainViewRefresh();
                }
            }
            return true;

        }



        // Override scrolling needs no rebuild because the icons are drawn from overrideScrollRow
        // every frame.
        if (draggingOverrideScrollbar && button == 0 && currentView == View.MAIN) {
            Set<ResourceLocation> overrides = configData.getOverrideItems();
            int rightX2ForOv = leftPos + MAIN_SIDEBAR_W + 6 + MAIN_CENTER_W;
            int ovX1 = rightX2ForOv + 4;
            int ovX2 = leftPos + guiW - 2;
            int ovW = ovX2 - ovX1 - 8;
            int iconSize = 16;
            int iconsPerRow = Math.max(1, ovW / (iconSize + 2));
            int totalRows = (int) Math.ceil((double) overrides.size() / iconsPerRow);
            int maxOverrideRows = 12;
            int maxOverrideScroll = Math.max(0, totalRows - maxOverrideRows);
            if (maxOverrideScroll > 0) {
                int dragPanelY1 = topPos + 27;
                int sbY = dragPanelY1 + 34;
                int scrollBarH = maxOverrideRows * (iconSize + 4) - 2;
                double ratio = (mouseY - sbY) / (double)scrollBarH;
                int newRow = Math.max(0, Math.min(maxOverrideScroll, (int)Math.round(ratio * maxOverrideScroll)));
                if (newRow != overrideScrollRow) {
                    overrideScrollRow = newRow;
                }
            }
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Ends a grid drag without returning, then clears whichever scrollbar drag is active and
        // consumes the release; otherwise the release goes to the widgets.
        if (button == 0) {
            if (draggingGridSelection) {
                draggingGridSelection = false;
                dragToggledIndices.clear();
            }
            if (draggingScrollbar) {
                draggingScrollbar = false;
                return true;
            }
            if (draggingCategoryScrollbar) {
                draggingCategoryScrollbar = false;
                return true;
            }
            if (draggingOverrideScrollbar) {
                draggingOverrideScrollbar = false;
                return true;
            }
            if (draggingCustomScrollbar) {
                draggingCustomScrollbar = false;
                return true;
            }
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Moves an item toward the drag direction only when it is not already there, so sweeping over
     * mixed cells makes them all the same instead of flipping each one.
     */
    private void applyDragToggle(ResourceLocation itemId) {
        if (currentView == View.EDIT) {
            if (editingCategory != null) {
                boolean naturallyInCat = false;
                Item item = BuiltInRegistries.ITEM.get(itemId);
                // The id is looked up back to an item; anything that resolves to air counts as not
                // a natural member.
                if (item != net.minecraft.world.item.Items.AIR) {
                    naturallyInCat = CategoryRegistry.getCategoryForItem(item) == editingCategory;
                }
                if (naturallyInCat) {
                    boolean isBlacklisted = configData.isBlacklisted(editingCategory, itemId);
                    if (dragToggleDirection && !isBlacklisted) {
                        configData.addToBlacklist(editingCategory, itemId);
                        // As in handleEditClick, the packet flag is true for blacklist changes and
                        // false for whitelist changes.
                        PacketDistributor.sendToServer(new ToggleItemPacket(chestPos, editingCategory.name(), itemId.toString(), true));
                    } else if (!dragToggleDirection && isBlacklisted) {
                        configData.removeFromBlacklist(editingCategory, itemId);
                        PacketDistributor.sendToServer(new ToggleItemPacket(chestPos, editingCategory.name(), itemId.toString(), true));
                    }
                } else {
                    boolean isWhitelisted = configData.isWhitelisted(editingCategory, itemId);
                    if (dragToggleDirection && !isWhitelisted) {
                        configData.addToWhitelist(editingCategory, itemId);
                        PacketDistributor.sendToServer(new ToggleItemPacket(chestPos, editingCategory.name(), itemId.toString(), false));
                    } else if (!dragToggleDirection && isWhitelisted) {
                        configData.removeFromWhitelist(editingCategory, itemId);
                        PacketDistributor.sendToServer(new ToggleItemPacket(chestPos, editingCategory.name(), itemId.toString(), false));
                    }
                }
            } else if (editingCustomCategory != null) {
                // Custom category drag: code 2 packets for additions and code 3 for removals,
                // matching the click handler.
                boolean inCat = customCategoryData.getItemsInCategory(editingCustomCategory).contains(itemId);
                if (dragToggleDirection && !inCat) {
                    customCategoryData.addItem(editingCustomCategory, itemId);
                    PacketDistributor.sendToServer(new CustomCategoryPacket(2, editingCustomCategory, itemId.toString()));
                } else if (!dragToggleDirection && inCat) {
                    customCategoryData.removeItem(editingCustomCategory, itemId);
                    PacketDistributor.sendToServer(new CustomCategoryPacket(3, editingCustomCategory, itemId.toString()));
                }
            }
        } else if (currentView == View.CUSTOM) {
            // CUSTOM grid drag: adds or removes the override, with the packet flag carrying the
            // new state.
            boolean isOverridden = configData.isOverridden(itemId);
            if (dragToggleDirection && !isOverridden) {
                configData.addOverride(itemId);
                PacketDistributor.sendToServer(new OverrideItemPacket(chestPos, itemId.toString(), true));
            } else if (!dragToggleDirection && isOverridden) {
                configData.removeOverride(itemId);
                PacketDistributor.sendToServer(new OverrideItemPacket(chestPos, itemId.toString(), false));
            }
        }
    }

    /**
     * A single click flips one state. For a built-in category, natural members switch in and out
     * of the blacklist (flag true) and other items switch in and out of the whitelist (flag
     * false); either way one packet is sent. For a custom category, membership flips with a code 2
     * or code 3 packet.
     */
    private void handleEditClick(ResourceLocation itemId) {
        if (editingCategory != null) {
            boolean naturallyInCat = false;
            Item item = BuiltInRegistries.ITEM.get(itemId);
            if (item != net.minecraft.world.item.Items.AIR) {
                naturallyInCat = CategoryRegistry.getCategoryForItem(item) == editingCategory;
            }

            if (naturallyInCat) {
                boolean blacklisted = configData.isBlacklisted(editingCategory, itemId);
                if (!blacklisted) {
                    configData.addToBlacklist(editingCategory, itemId);
                } else {
                    configData.removeFromBlacklist(editingCategory, itemId);
                }
                PacketDistributor.sendToServer(new ToggleItemPacket(
                        chestPos, editingCategory.name(), itemId.toString(), true));
            } else {
                boolean whitelisted = configData.isWhitelisted(editingCategory, itemId);
                if (!whitelisted) {
                    configData.addToWhitelist(editingCategory, itemId);
                } else {
                    configData.removeFromWhitelist(editingCategory, itemId);
                }
                PacketDistributor.sendToServer(new ToggleItemPacket(
                        chestPos, editingCategory.name(), itemId.toString(), false));
            }
        } else if (editingCustomCategory != null) {
            // Removal sends code 3 and addition sends code 2, the same codes the select-all and
            // drag paths use.
            boolean inCat = customCategoryData.getItemsInCategory(editingCustomCategory).contains(itemId);
            if (inCat) {
                customCategoryData.removeItem(editingCustomCategory, itemId);
                PacketDistributor.sendToServer(new CustomCategoryPacket(
                        3, editingCustomCategory, itemId.toString()));
            } else {
                customCategoryData.addItem(editingCustomCategory, itemId);
                PacketDistributor.sendToServer(new CustomCategoryPacket(
                        2, editingCustomCategory, itemId.toString()));
            }
        }
    }

    private void handleCustomClick(ResourceLocation itemId) {
        // Flips the chest override; the packet flag is the new state, true when added and false
        // when removed.
        if (configData.isOverridden(itemId)) {
            configData.removeOverride(itemId);
            PacketDistributor.sendToServer(new OverrideItemPacket(chestPos, itemId.toString(), false));
        } else {
            configData.addOverride(itemId);
            PacketDistributor.sendToServer(new OverrideItemPacket(chestPos, itemId.toString(), true));
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // One row per wheel notch, clamped: with 250 items the row stays within 0..11.
        if (currentView == View.EDIT || currentView == View.CUSTOM) {
            int totalRows = (int) Math.ceil((double) displayItems.size() / GRID_COLS);
            int maxScrollRow = Math.max(0, totalRows - GRID_ROWS);
            if (scrollY > 0) gridScrollRow = Math.max(0, gridScrollRow - 1);
            else if (scrollY < 0) gridScrollRow = Math.min(maxScrollRow, gridScrollRow + 1);
            return true;
        } else if (currentView == View.MAIN) {
            // Custom categories panel in main view
            int sidebarX1 = leftPos + 2;
            int sidebarX2 = leftPos + MAIN_SIDEBAR_W;
            int panelY1 = topPos + 27;
            int panelY2 = topPos + MAIN_HEIGHT - 4;
            // Over the custom-category panel the wheel moves one category per notch; with 20
            // categories the maximum is 20 - 12 = 8. The list is made of widgets, so it is
            // rebuilt.
            if (mouseX >= sidebarX1 && mouseX < sidebarX2 && mouseY >= panelY1 && mouseY < panelY2) {
                int customCount = customCategoryData.getCategoryNames().size();
                int maxCustomVisible = Math.min(customCount, 12);
                int maxScrollRow = Math.max(0, customCount - maxCustomVisible);
                if (scrollY > 0) customCatScrollRow = Math.max(0, customCatScrollRow - 1);
                else if (scrollY < 0) customCatScrollRow = Math.min(maxScrollRow, customCatScrollRow + 1);
                buildMainViewRefresh();
                return true;
            }
            // Overrides panel in main view
            int rightX2ForOv = leftPos + MAIN_SIDEBAR_W + 6 + MAIN_CENTER_W;
            int ovX1 = rightX2ForOv + 4;
            int ovX2 = leftPos + guiW - 2;
            // Over the overrides column the wheel moves one icon row; the icons are drawn each
            // frame, so no rebuild is needed.
            if (mouseX >= ovX1 && mouseX < ovX2 && mouseY >= panelY1 && mouseY < panelY2) {
                Set<ResourceLocation> overrides = configData.getOverrideItems();
                int ovW = ovX2 - ovX1 - 8;
                int iconSize = 16;
                int iconsPerRow = Math.max(1, ovW / (iconSize + 2));
                int totalRows = (int)Math.ceil((double)overrides.size() / iconsPerRow);
                int maxScrollRow = Math.max(0, totalRows - 12);
                if (scrollY > 0) overrideScrollRow = Math.max(0, overrideScrollRow - 1);
                else if (scrollY < 0) overrideScrollRow = Math.min(maxScrollRow, overrideScrollRow + 1);
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (searchBox != null && searchBox.isFocused()) {
            // Escape only removes focus from the box, so the first press leaves typing and a
            // second press closes the screen.
            if (keyCode == 256) { searchBox.setFocused(false); return true; }
            // Every other key is consumed so that keys with screen-level meanings, such as the
            // inventory key, do not act while the user types.
            searchBox.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        // The main view's category search box takes every key but escape, which still closes the screen.
        if (customCategorySearchBox != null && customCategorySearchBox.isFocused() && keyCode != 256) {
            customCategorySearchBox.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Typed characters go to searchBox only while it has focus; otherwise super passes them to
        // the focused widget, which includes the main view's category search box.
        if (searchBox != null && searchBox.isFocused())
            return searchBox.charTyped(codePoint, modifiers);
        return super.charTyped(codePoint, modifiers);
    }

    /**
     * Returning false keeps a singleplayer game running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
