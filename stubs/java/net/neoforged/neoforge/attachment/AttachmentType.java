// Stand-in for NeoForge's AttachmentType (net.neoforged.neoforge.attachment.AttachmentType): only named by the mod (it registers none).
package net.neoforged.neoforge.attachment;

public final class AttachmentType<T> {
}
