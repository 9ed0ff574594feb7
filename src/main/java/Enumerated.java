// Marks the classes whose instances are the fixed values of a kind (ChatMessageSender).
interface Enumerated {
}
