package analytics2;

/**
 * Built only through ItemBuilder; carries no data.
 */
public class Item
{
    private Item(ItemBuilder builder)
    {
    }

    /**
     * For subclasses that carry data of their own (packet.PacketItem).
     */
    protected Item()
    {
    }

    public static class ItemBuilder
    {
        public Item build()
        {
            return new Item(this);
        }
    }
}
