class DescriptorData {
}
