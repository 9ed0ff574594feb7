/**
 * Shared HashTable of requests, built at class load with 16 as its size argument.
 */
final class RequestTable {
	static HashTable requests = new HashTable(16);
}
